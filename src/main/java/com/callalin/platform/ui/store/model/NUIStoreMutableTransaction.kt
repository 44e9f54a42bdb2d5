package com.callalin.platform.ui.store.model

import com.callalin.platform.ui.store.NUIStoreError

/**
 * An order while its states run: what was asked, and what the stamp server and the vendor answered.
 */
internal data class NUIStoreMutableTransaction(
    val paymentProducts: List<NUIPaymentProduct>,
    val userId: String,
    val meta: String,
    val servicePayload: String,
    val stampPayload: String,
    val inflowPath: String?,
) {
    var status: NUIStoreTransactionStatus = NUIStoreTransactionStatus.Ready
    var error: NUIStoreError? = null
    /**
     * Empty until the stamp server and the vendor fill them; later states read them from here.
     */
    var stampId: String = ""
    var encryptedUserId: String = ""
    var purchaseData: String = ""
    var vendorToken: String = ""
    var stampToken: String = ""

    /**
     * userId, the payloads, purchaseData and vendorToken are not passed to the result.
     */
    fun toTransaction() = NUIStoreTransaction(status, paymentProducts, error, stampId, stampToken)

    /**
     * Leaves out the receipt, the token and the payloads, since this text is logged after every
     * state.
     */
    override fun toString() =
        "NUIStoreMutableTransaction(status=$status, products=$paymentProducts, stampId=$stampId, error=$error)"
}
