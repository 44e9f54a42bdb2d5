package com.callalin.platform.ui.store.model

/**
 * A product list request: the store's product ids to look up.
 */
class NUIProductsParams(val productIds: List<String>)
