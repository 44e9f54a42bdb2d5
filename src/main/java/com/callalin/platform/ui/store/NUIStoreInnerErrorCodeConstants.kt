package com.callalin.platform.ui.store

/**
 * The store's own delivery-check codes, in the general 1000xx band beside NUIStoreErrorCodeConstants.
 */
internal enum class NUIStoreInnerErrorCodeConstants(val rawValue: Int) {
    /**
     * These share the 1000xx band with NUIStoreErrorCodeConstants, so a new value must not reuse
     * one of its numbers.
     */
    CheckDeliveryForceStop(100070),
    InvalidDeliveryStatus(100071),
}
