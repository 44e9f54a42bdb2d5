package com.callalin.platform.ui.store.model

import com.callalin.platform.ui.store.NUIStoreError

/**
 * The outcome of a payment or of one restored purchase.
 */
data class NUIStoreTransaction(
    val status: NUIStoreTransactionStatus,
    val products: List<NUIPaymentProduct>,
    val error: NUIStoreError? = null,
    val stampId: String = "",
    val stampToken: String = "",
)
