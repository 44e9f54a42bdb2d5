package com.callalin.platform.ui.store.vendor.common

/**
 * A vendor's purchase: the receipt the stamp server verifies and the token that consumes it.
 */
internal data class NUIVendorPurchase(
    val productId: String,
    val quantity: Int,
    val purchaseData: String,
    val vendorToken: String,
)
