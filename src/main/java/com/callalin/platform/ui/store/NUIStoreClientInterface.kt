/*
 * Defines the contract that a store vendor client implements. It exposes flags for vendor and
 * store readiness, item and product queries, payment and restore flows, and screens that open on
 * an Activity. Queries return a Kotlin Result, while payment and restore return a pair of an
 * optional NUIStoreError and an optional outcome.
 */
package com.callalin.platform.ui.store

import android.app.Activity
import com.callalin.platform.ui.store.model.NUIPaymentParams
import com.callalin.platform.ui.store.model.NUIProductsParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreItem
import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.model.NUIStoreTransaction
import com.callalin.platform.ui.store.model.NUIVendorType

interface NUIStoreClientInterface {
    val vendorInitialized: Boolean
    val vendorType: NUIVendorType
    val marketType: String

    var storeInitialized: Boolean

    var deliveryVersion: Int

    suspend fun setOutOfAppPurchasesObserver(observer: () -> Unit)

    suspend fun checkPurchasableItem(
        clientId: String,
        userId: String,
        itemCode: String
    ): Result<NUIStoreItem>

    suspend fun requestProducts(params: NUIProductsParams): Result<List<NUIStoreProduct>>

    /**
     * The pair lets a caller receive an error and a transaction together, and either side may be
     * null.
     */
    suspend fun requestPayment(
        activity: Activity,
        params: NUIPaymentParams
    ): Pair<NUIStoreError?, NUIStoreTransaction?>

    suspend fun restore(
        activity: Activity,
        params: NUIRestoreParams
    ): Pair<NUIStoreError?, List<NUIStoreTransaction>?>

    fun openPaymentMethodsManagement(activity: Activity)

    fun openSubscriptionManagement(activity: Activity, productId: String?)
    fun requestStoreReview(activity: Activity)
}
