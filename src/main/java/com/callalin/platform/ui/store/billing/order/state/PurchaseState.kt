/*
 * Confirms a payment with the stamp service. process needs the stampId stored by the issue step
 * and the transaction's purchaseData, sends them with the delivery type, and saves the returned
 * stampToken on the transaction. On a failed call it logs the error and asks for a forced consume
 * of the vendor token when the code is one of four listed codes. In every failure case it then
 * rethrows the error as a stamp error.
 */
package com.callalin.platform.ui.store.billing.order.state

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampDeliveryType
import com.callalin.core_ktx.store.NXPStampErrorCodeConstants
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIStoreLog.StoreFeatureKey.StoreError
import com.callalin.platform.ui.store.NUIStoreLog.StoreFeatureKey.StoreTransaction
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIForceConsumeState
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus

internal class PurchaseState(
    override val transaction: NUIStoreMutableTransaction,
    private val deliveryType: NXPStampDeliveryType
) : NUIOrderState, NUIForceConsumeState {
    override val status: NUIStoreTransactionStatus = NUIStoreTransactionStatus.Purchased

    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Attempt to purchase at stamp.")
        val stampId = transaction.stampId
        val purchaseData = transaction.purchaseData

        // validate
        if(stampId.isEmpty() || purchaseData.isEmpty()){
            NUIStoreLog.e(
                category = Store.BILLING,
                message = "[purchase - failed] Parameter is invalid. stampId:$stampId, purchaseData:$purchaseData",
                extra = mapOf(StoreTransaction to transaction.toString())
            )
            throw NUIStoreErrors.billingParameterInvalidError("Parameter is invalid. stampId:$stampId, purchaseData:$purchaseData")
        }

        val purchaseSdk = NXPStampApi.Sdk(
            NXPStampApi.SdkApi.Purchase(NUIStore.ticket, stampId, purchaseData, deliveryType.rawValue)
        )

        val apiService = NXPStampApiService()
        val purchaseResult = apiService.purchase(purchaseSdk).onSuccess {
            NUIStoreLog.dd("[purchase - success] response:$it")
            // A successful reply without a stamp token counts as an invalid server response; the
            // throw leaves process through onSuccess.
            if(it.stampToken.isEmpty()){
                throw NUIStoreErrors.serverResponseInvalidError()
            }
            transaction.stampToken = it.stampToken
        }

        // The cast to NXPError inside the log map also smart-casts error, which lets the when
        // below read errorCode.
        purchaseResult.exceptionOrNull()?.let { error ->
            NUIStoreLog.e(
                category = Store.BILLING,
                message = "[purchase - fail]",
                extra = mapOf(StoreError to (error as NXPError).toJsonString().toString())
            )
            // The when has no else branch, so any other code skips the forced consume and goes
            // straight to the rethrow. For example, a PurchaseCanceled code first calls
            // handleForceConsume with transaction.vendorToken, and then the same stamp error is
            // thrown.
            when(error.errorCode){
                NXPStampErrorCodeConstants.AlreadyConsumedReceipt.rawValue, NXPStampErrorCodeConstants.PurchaseCanceled.rawValue, NXPStampErrorCodeConstants.InvalidTransactionFlow.rawValue, NXPStampErrorCodeConstants.ExceedLimitPurchase.rawValue -> {
                    NUIStoreLog.e(
                        category = Store.BILLING,
                        message = "Receipt is invalid. force consume.",
                        extra = mapOf(StoreTransaction to transaction.toString())
                    )
                    handleForceConsume(transaction.vendorToken)
                }
            }

            throw NUIStoreErrors.stampError(error)
        }
    }
}
