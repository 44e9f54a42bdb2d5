package com.callalin.platform.ui.store.model

/**
 * One product of a payment and how many of it. The stamp server's product check fills
 * [availableQuantity], [multiQuantityEnabled] and [restricted].
 */
class NUIPaymentProduct {
    var productId: String = ""
    /**
     * Starts at 1; QuantityCheckState may overwrite it with the quantity picked in the selection
     * dialog.
     */
    var quantity: Int = 1
    /**
     * Zero and false until the product check fills them.
     */
    var availableQuantity: Int = 0
    var multiQuantityEnabled: Boolean = false
    var restricted: Boolean = false

    override fun toString() = "NUIPaymentProduct(productId=$productId, quantity=$quantity)"
}
