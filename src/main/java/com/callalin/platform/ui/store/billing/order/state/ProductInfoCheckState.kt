/*
 * Asks the stamp service for the current details of the order's first payment product, using the
 * shared ticket and market type. On success, the reply's available quantity, multi-quantity flag
 * and restriction flag are copied onto that product object, so later steps can read them from it.
 * A failed call is logged and rethrown as a stamp error.
 */
package com.callalin.platform.ui.store.billing.order.state

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIStoreLog.StoreFeatureKey.StoreError
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus

internal class ProductInfoCheckState(override val transaction: NUIStoreMutableTransaction) : NUIOrderState {
    override val status: NUIStoreTransactionStatus = NUIStoreTransactionStatus.ProductInfoChecked
    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Attempt to check product at stamp.")

        // An empty product list is rejected here, before the request is built.
        val product = transaction.paymentProducts.firstOrNull() ?: throw NUIStoreErrors.billingParameterInvalidError("in ProductInfoCheckState, transaction.paymentProducts is empty.")

        val productInfoSdk = NXPStampApi.Sdk(
            NXPStampApi.SdkApi.Product(NUIStore.ticket, NUIStore.marketType, product.productId)
        )

        val apiService = NXPStampApiService()
        val productInfoResult = apiService.product(productInfoSdk).onSuccess {
            NUIStoreLog.dd("[product info - success] response:$it")
            // The fields are set on the product instance returned by firstOrNull. Unlike the issue
            // and purchase steps, nothing in this reply is checked for emptiness.
            product.availableQuantity = it.availableQuantity
            product.multiQuantityEnabled = it.multiQuantityEnabled
            product.restricted = it.restricted
        }

        // This is non-null only when the request failed; the error is logged as JSON before it is
        // wrapped and thrown.
        val networkError = productInfoResult.exceptionOrNull() as NXPError?
        if(networkError != null){
            NUIStoreLog.e(
                category = Store.BILLING,
                message = "[product info - fail]",
                extra = mapOf(StoreError to networkError.toJsonString().toString())
            )
            throw NUIStoreErrors.stampError(networkError)
        }
    }
}
