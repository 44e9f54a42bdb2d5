package com.callalin.platform.ui.store.model

/**
 * Whether the stamp server lets the user buy this item in their country.
 */
data class NUIStoreItem(val productId: String, val isPurchasable: Boolean)
