/*
 * The Builder is the only way to create these parameters: build copies its values into read-only
 * properties. NUIBillingHandler.restore reads them to build one transaction per restored purchase.
 */
package com.callalin.platform.ui.store.model

import org.json.JSONObject

/**
 * A restore request: whose purchases, and what the game passes along with them.
 */
class NUIRestoreParams private constructor(builder: Builder) {
    /**
     * A null userId becomes an empty string in each transaction.
     */
    val userId: String? = builder.userId
    val systemType: NUIStoreSystemType? = builder.systemType
    val characterId: String? = builder.characterId
    val meta: JSONObject? = builder.meta
    val servicePayload: JSONObject? = builder.servicePayload
    /**
     * When true, restore shows a loading bar for its whole run and hides it in a finally block.
     */
    val showProgressIndicator: Boolean = builder.showProgressIndicator

    class Builder(
        internal val userId: String?,
        internal val systemType: NUIStoreSystemType?,
        internal val characterId: String?,
        internal val meta: JSONObject?,
        internal val servicePayload: JSONObject?,
        internal val showProgressIndicator: Boolean,
    ) {
        fun build(): NUIRestoreParams = NUIRestoreParams(this)
    }
}
