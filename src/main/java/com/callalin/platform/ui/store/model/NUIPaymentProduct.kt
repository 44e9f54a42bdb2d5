package com.callalin.platform.ui.store.model

/**
 * One product of a payment and how many of it.
 */
class NUIPaymentProduct {
    var productId: String = ""
    var quantity: Int = 1
}
