/*
 * Ends an order transaction as failed. It makes sure the transaction carries an error, putting in
 * a generic invalid-fail-state error when none was recorded, and then logs that error unless its
 * code is the vendor's user-cancel code.
 */
package com.callalin.platform.ui.store.billing.order.state

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIStoreLog.StoreFeatureKey.StoreTransaction
import com.callalin.platform.ui.store.NUIVendorErrorCodeConstants
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus

internal class FailState(override val transaction: NUIStoreMutableTransaction) : NUIOrderState {
    override val status: NUIStoreTransactionStatus = NUIStoreTransactionStatus.Failed

    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Failure during processing.")

        // The error is filled in before the logging below, so the report has a code and
        // description to print.
        if (transaction.error == null) {
            NUIStoreLog.dd("[Billing] in FailState, unknown issue.")
            transaction.error = NUIStoreErrors.billingInvalidFailStateError()
        }

        transaction.error?.let {
            // A user cancel is left out of the error log; any other code is logged with the
            // transaction attached.
            if(it.code != NUIVendorErrorCodeConstants.PurchaseUserCancel.rawValue){
                NUIStoreLog.e(
                    Store.BILLING,
                    "Failure during processing. code:${it.code}, message:${it.errorDescription}",mapOf(StoreTransaction to transaction.toString()))
            }
        }
    }
}
