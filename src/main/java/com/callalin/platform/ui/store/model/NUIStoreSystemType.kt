package com.callalin.platform.ui.store.model

/**
 * Which payment API of the account SDK asked: the single-product or the multi-product one.
 */
enum class NUIStoreSystemType {
    /**
     * The enum name is written to the stamp payload as system_type.
     */
    V1, V2
}
