package com.callalin.platform.ui.store.model

/**
 * A product as the vendor's store sells it.
 */
data class NUIStoreProduct(
    val productId: String,
    val title: String,
    val price: String,
    val priceCurrencyCode: String,
    val priceAmountMicros: Long,
)
