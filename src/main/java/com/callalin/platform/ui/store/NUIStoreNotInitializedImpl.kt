/*
 * Acts as the store client when setup failed. Every method that reports an outcome returns the
 * NUIStoreError given at construction, either as a Result failure or as the first element of a
 * pair. The observer and screen-opening methods do nothing. Its state properties report an
 * uninitialized store with an unknown vendor.
 */
package com.callalin.platform.ui.store

import android.app.Activity
import com.callalin.platform.ui.store.model.NUIPaymentParams
import com.callalin.platform.ui.store.model.NUIProductsParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreItem
import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.model.NUIStoreTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.model.NUIVendorType

/**
 * This class exists to return the reason for failure for the method.
 */
class NUIStoreNotInitializedImpl (private val reasonError: NUIStoreError) : NUIStoreClientInterface {

    override var marketType: String = ""

    override var vendorType: NUIVendorType = NUIVendorType.UNKNOWN

    override var storeInitialized = false

    override var vendorInitialized = false

    override var deliveryVersion = 0

    override suspend fun requestProducts(params: NUIProductsParams): Result<List<NUIStoreProduct>> {
        return Result.failure(exception = reasonError)
    }

    override suspend fun requestPayment(
        activity: Activity,
        params: NUIPaymentParams,
    ): Pair<NUIStoreError?, NUIStoreTransaction> {
        // The failed transaction keeps the requested products, so a caller can see which purchase
        // was refused, and it holds the same error as the first element of the pair.
        return Pair(
            reasonError,
            NUIStoreTransaction(
                status = NUIStoreTransactionStatus.Failed,
                products = params.products,
                error = reasonError,
            ),
        )
    }

    override suspend fun restore(
        activity: Activity,
        params: NUIRestoreParams,
    ): Pair<NUIStoreError?, List<NUIStoreTransaction>> {
        // No transactions are restored, and the list is empty rather than null.
        return Pair(reasonError, listOf())
    }

    /**
     * The observer is dropped, so this client never delivers out-of-app purchase updates.
     */
    override suspend fun setOutOfAppPurchasesObserver(observer: () -> Unit) {
        // no op
    }

    override fun openPaymentMethodsManagement(activity: Activity) {
        // no op
    }

    override fun openSubscriptionManagement(activity: Activity, productId: String?) {
        // no op
    }

    override fun requestStoreReview(activity: Activity) {
        // no op
    }

    override suspend fun checkPurchasableItem(
        clientId: String,
        userId: String,
        itemCode: String,
    ): Result<NUIStoreItem> {
        return Result.failure(exception = reasonError)
    }
}
