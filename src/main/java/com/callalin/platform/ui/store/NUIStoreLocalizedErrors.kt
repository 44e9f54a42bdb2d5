/*
 * Builds the store's user-facing errors the same way each time: a code, a message read from string
 * resources through the given context, and an optional failure reason and underlying error. The
 * success answer and the restore answers also go through this error type, so every answer has a
 * code and a message.
 */
package com.callalin.platform.ui.store

import android.content.Context
import com.callalin.platform.ui.R

/**
 * The store's answers to the user (delivery version 2): each keeps its code and carries a message
 * from the resources in the user's language.
 */
internal class NUIStoreLocalizedErrors(private val context: Context?) {
    /**
     * With a null context the message is null but the code is kept. failureReason goes in the
     * third constructor slot, after the message.
     */
    private fun error(code: Int, messageId: Int, failureReason: String? = null, underlyingError: Any? = null) =
        NUIStoreError(code, context?.getString(messageId), failureReason, underlyingError = underlyingError)

    fun vendorPurchaseUserCancelError(failureReason: String?, underlyingError: Any?) =
        error(NUIVendorErrorCodeConstants.PurchaseUserCancel.rawValue, R.string.nui_store_purchase_user_cancel, failureReason, underlyingError)

    fun vendorItemNotConsumedError(underlyingError: Any?) =
        error(NUIVendorErrorCodeConstants.ItemNotConsumed.rawValue, R.string.nui_store_item_not_consumed, underlyingError = underlyingError)

    fun googlePurchasePendingTransactionError() =
        error(NUIGoogleStoreErrorCodeConstants.PurchasePendingTransaction.rawValue, R.string.nui_store_purchase_pending)

    /**
     * The failure reason is the inner error's description, and the inner error is kept underneath
     * it.
     */
    fun billingPaymentDeliveryError(error: NUIStoreError?) =
        error(NUIBillingErrorCodeConstants.PaymentDeliveryError.rawValue, R.string.nui_store_payment_delivery_error, error?.errorDescription, error)

    /**
     * A success still goes out as an error object, with code 0 and a localized message.
     */
    fun billingDeliverySuccess() = error(0, R.string.nui_store_delivery_success)

    fun billingRestoreEmptyTransactions() =
        error(NUIBillingErrorCodeConstants.RestoreEmptyTransactions.rawValue, R.string.nui_store_restore_empty)

    fun billingRestoreDeliveryError() =
        error(NUIBillingErrorCodeConstants.RestoreDeliveryError.rawValue, R.string.nui_store_restore_delivery_error)

    fun billingRestorePartialDeliveryError() =
        error(NUIBillingErrorCodeConstants.RestorePartialDeliveryError.rawValue, R.string.nui_store_restore_partial_delivery_error)
}
