package com.callalin.platform.ui.store.model

/**
 * The store the application is sold through.
 */
enum class NUIVendorType {
    /**
     * SAMSUNG is recognized from the setting but has no vendor, so it gets the refusing one.
     */
    UNKNOWN, GOOGLE, ONE, SAMSUNG
}
