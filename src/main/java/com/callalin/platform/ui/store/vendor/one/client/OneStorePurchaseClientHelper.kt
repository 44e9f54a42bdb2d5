/*
 * Wraps a PurchaseClient from the com.gaa.sdk.iap library in suspend functions that return Result
 * values instead of calling back. startServiceConnection must run first: it builds the client with
 * this object as the purchase listener and suspends until setup finishes. The product query,
 * purchase, consume, purchase query and store-info calls check isReady and otherwise fail at once
 * with notInitializedError. Most calls suspend on their own listener callback, but
 * launchPurchaseFlow parks its continuation in purchaseResponseContinuation so that
 * onPurchasesUpdated, which the client calls separately, can resume it through
 * invokePurchaseUpdated. Only purchases whose purchaseState is 0 are passed on.
 */
package com.callalin.platform.ui.store.vendor.one.client

import android.app.Activity
import android.content.Context
import com.gaa.sdk.iap.ConsumeListener
import com.gaa.sdk.iap.ConsumeParams
import com.gaa.sdk.iap.IapResult
import com.gaa.sdk.iap.ProductDetail
import com.gaa.sdk.iap.ProductDetailsListener
import com.gaa.sdk.iap.ProductDetailsParams
import com.gaa.sdk.iap.PurchaseClient
import com.gaa.sdk.iap.PurchaseClientStateListener
import com.gaa.sdk.iap.PurchaseData
import com.gaa.sdk.iap.PurchaseFlowParams
import com.gaa.sdk.iap.PurchasesUpdatedListener
import com.gaa.sdk.iap.QueryPurchasesListener
import com.gaa.sdk.iap.StoreInfoListener
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * licenseKey is handed to the client builder as its base64 public key.
 */
internal class OneStorePurchaseClientHelper(
    private val licenseKey: String
) : PurchasesUpdatedListener {

    /**
     * Stays null until startServiceConnection runs; each later call to it replaces the client
     * stored here.
     */
    private var purchaseClient: PurchaseClient? = null
    /**
     * The single product type used by the product query, purchase flow and purchase query calls.
     */
    private val productType: String = "inapp"

    // 0 when no client has been created yet
    val connectionState: Int get() = purchaseClient?.connectionState ?: 0

    /**
     * Holds at most one waiting purchase flow; launchPurchaseFlow sets it, and
     * invokePurchaseUpdated or destroy clears it.
     */
    private var purchaseResponseContinuation: CancellableContinuation<Result<PurchaseData>>? = null

    /**
     * One shared error object, returned by each call made while isReady is false.
     */
    private val notInitializedError: NUIStoreError = NUIStoreErrors.vendorNotInitializedError(
        "PurchaseClient is not ready. Try startServiceConnection()."
    )

    init {
        NUIStoreLog.dd("Create OneStore Purchase Helper.")
    }

    // connection state 2 means connected
    val isReady: Boolean get() = purchaseClient?.isReady == true && connectionState == 2

    // region - Lifecycle

    fun destroy() {
        NUIStoreLog.dd("Destroying the Purchase Client.")
        // With the slot cleared, a purchase update arriving after this point finds no continuation
        // in invokePurchaseUpdated and is dropped; the suspended caller is not resumed here.
        purchaseResponseContinuation = null
        purchaseClient?.endConnection()
    }

    /**
     * Suspends until the client reports setup finished, returning success or the converted setup
     * error.
     */
    suspend fun startServiceConnection(context: Context): Result<Unit> {
        NUIStoreLog.dd("Creating Purchase Client.")

        val client = PurchaseClient.newBuilder(context)
            .setListener(this)
            .setBase64PublicKey(licenseKey)
            .build()

        // Stored before connecting so connectionState and isReady already read this client while
        // setup is running.
        purchaseClient = client

        return suspendCancellableCoroutine { continuation ->
            client.startConnection(object : PurchaseClientStateListener {

                override fun onSetupFinished(iapResult: IapResult) {
                    if (iapResult.isSuccess) {
                        NUIStoreLog.dd("Setup successful.")
                        continuation.safeResume(Result.success(Unit))
                    } else {
                        NUIStoreLog.dd("Setup finished. iapResult: $iapResult")
                        // The failure is delivered to the caller first, then destroy ends the
                        // connection that did not set up.
                        continuation.safeResume(Result.failure(OneStoreErrorConverter.convertCode(iapResult)))
                        destroy()
                    }
                }

                // Only logs; afterwards isReady goes by whatever the client now reports.
                override fun onServiceDisconnected() {
                    NUIStoreLog.dd("Service disconnected.")
                }

            })
        }
    }

    // endregion - Lifecycle

    // region - Purchase

    override fun onPurchasesUpdated(iapResult: IapResult, purchaseDataList: List<PurchaseData>?) {
        // Any non-empty successful list goes down this path, but only its first entry is examined.
        if (
            iapResult.isSuccess &&
            purchaseDataList != null &&
            purchaseDataList.isNotEmpty()
        ) {
            NUIStoreLog.v("onPurchasesUpdated() - Successful purchase.")
            val purchase = purchaseDataList[0]
            // For example, an entry with purchaseState 1 gives null here and is reported as an
            // unhandled-state failure.
            val verifiedPurchase = handlePurchase(purchase)

            if (verifiedPurchase == null) {
                invokePurchaseUpdated(
                    Result.failure(
                        NUIStoreErrors.vendorUnhandledError(
                            "the purchase is in a unhandled state(${purchase.purchaseState})."
                        )
                    )
                )
            }
            else invokePurchaseUpdated(Result.success(verifiedPurchase))
            // Returning here keeps the error fallthrough below from resuming a second result.
            return
        }
        else if (iapResult.responseCode == 1) {
            // response code 1: the user canceled
            NUIStoreLog.v("onPurchasesUpdated() - User canceled the purchase.")
        }
        else {
            NUIStoreLog.e(
                Store.VENDOR,
                "onPurchasesUpdated() - Got an error",
                mapOf(NUIStoreLog.StoreFeatureKey.StoreError to iapResult.toString())
            )
        }

        // Cancellation (response code 1) also ends here, so the caller sees it as a converted
        // failure, not as success.
        invokePurchaseUpdated(Result.failure(OneStoreErrorConverter.convertCode(iapResult)))
    }

    private fun handlePurchase(purchase: PurchaseData): PurchaseData? {
        NUIStoreLog.d(
            Store.VENDOR,
            "Got a verified.",
            mapOf(NUIStoreLog.StoreFeatureKey.StoreVendorTransaction to purchase.toString())
        )

        // Only state 0 counts as a finished purchase; any other state yields null for the caller
        // to treat.
        if (purchase.purchaseState != 0) {
            // The purchase is not complete or not valid.
            return null
        }

        return purchase
    }

    private fun invokePurchaseUpdated(result: Result<PurchaseData>) {
        // Returns quietly when no purchase flow is waiting, such as after destroy or a second
        // update for the same flow.
        val continuation = purchaseResponseContinuation ?: return
        // Cleared before resuming so that a later callback cannot reach the same continuation
        // again.
        purchaseResponseContinuation = null
        continuation.safeResume(result)
    }

    // endregion - Purchase

    // region - ProductDetails

    suspend fun queryProductDetails(productIdList: List<String>): Result<List<ProductDetail>> {
        // Local copy used inside the listener's log messages.
        val productType = productType

        if (!isReady) return Result.failure(notInitializedError)

        val params = ProductDetailsParams.newBuilder()
            .setProductIdList(productIdList)
            .setProductType(productType)
            .build()

        // Resumes with the client's product details on success or the converted error otherwise.
        return suspendCancellableCoroutine { continuation ->
            purchaseClient!!.queryProductDetailsAsync(params, ProductDetailsListener { result, productDetails ->
                if (result.isSuccess) {
                    NUIStoreLog.dd("Response from Query ProductDetails($productType). productDetails: $productDetails")
                    continuation.resume(Result.success(productDetails))
                }
                else {
                    NUIStoreLog.e(
                        Store.VENDOR,
                        "ProductDetailsResponse($productType) - Got an error.",
                        mapOf(NUIStoreLog.StoreFeatureKey.StoreError to result.toString())
                    )

                    continuation.resume(Result.failure(OneStoreErrorConverter.convertCode(result)))
                }
            })
        }
    }

    // endregion - ProductDetails

    // region - Purchase

    suspend fun launchPurchaseFlow(
        activity: Activity,
        productId: String,
        quantity: Int,
        developerPayload: String?,
        gameUserId: String?,
    ): Result<PurchaseData> {

        if (!isReady) return Result.failure(notInitializedError)

        val productType = productType

        val paramsBuilder = PurchaseFlowParams.newBuilder().apply {
            setProductId(productId)
            // The product name is always sent as an empty string.
            setProductName("")
            setProductType(productType)
            setPromotionApplicable(true)

            // Payload and game user id are set only when non-empty, so null and "" are treated
            // alike.
            if (!developerPayload.isNullOrEmpty()) {
                setDeveloperPayload(developerPayload)
            }

            if (!gameUserId.isNullOrEmpty()){
                setGameUserId(gameUserId)
            }

            // Quantity is set only above 1; for 0 or 1 the builder keeps its own default.
            if (quantity > 1){
                setQuantity(quantity)
            }
        }

        return suspendCancellableCoroutine { continuation ->
            purchaseResponseContinuation = continuation
            purchaseClient!!.launchPurchaseFlow(activity, paramsBuilder.build())
        }
    }

    // endregion - Purchase

    // region - Consume

    suspend fun consume(purchase: PurchaseData): Result<PurchaseData> {
        // Passes the purchase to the client's consumeAsync and resumes with the purchase data the
        // listener returns.
        if (!isReady) return Result.failure(notInitializedError)

        val params = ConsumeParams.newBuilder()
            .setPurchaseData(purchase)
            .build()

        return suspendCancellableCoroutine { continuation ->
            purchaseClient!!.consumeAsync(params, ConsumeListener { result, purchaseData ->
                if (result.isSuccess) {
                    NUIStoreLog.dd("Consume async successful.")
                    continuation.resume(Result.success(purchaseData))
                }
                else {
                    NUIStoreLog.e(
                        Store.VENDOR,
                        "Consume async got an error.",
                        mapOf(NUIStoreLog.StoreFeatureKey.StoreError to result.toString())
                    )

                    continuation.resume(Result.failure(OneStoreErrorConverter.convertCode(result)))
                }
            })
        }
    }

    // endregion - Consume

    // region - Query

    suspend fun queryPurchases(): Result<List<PurchaseData>> {
        // Lists the purchases the client holds for the inapp type, keeping only finished ones.
        if (!isReady) return Result.failure(notInitializedError)

        val productType = productType

        return suspendCancellableCoroutine { continuation ->
            purchaseClient!!.queryPurchasesAsync(productType, QueryPurchasesListener { result, purchaseList ->
                if (result.isSuccess) {
                    NUIStoreLog.dd("Querying purchases successful.")

                    // On success the list is asserted non-null; handlePurchase filters by state,
                    // so states 0, 1, 0 return two purchases.
                    val purchases = purchaseList!!
                        .mapNotNull { purchase ->
                            val verifiedPurchase = handlePurchase(purchase)
                            if (verifiedPurchase != null) {
                                verifiedPurchase
                            }
                            else {
                                null
                            }
                        }

                    continuation.resume(Result.success(purchases))
                }
                else {
                    NUIStoreLog.e(
                        Store.VENDOR,
                        "Querying purchases($productType) got an error.",
                        mapOf(NUIStoreLog.StoreFeatureKey.StoreError to result.toString())
                    )

                    continuation.resume(Result.failure(OneStoreErrorConverter.convertCode(result)))
                }
            })
        }
    }

    // endregion - Query

    // region - StoreInfo

    suspend fun getStoreInfo(): Result<String> {
        // Resumes with the store info string from the client's listener, or the converted error on
        // failure.
        if (!isReady) return Result.failure(notInitializedError)

        return suspendCancellableCoroutine { continuation ->
            purchaseClient!!.getStoreInfoAsync(StoreInfoListener { result, storeInfo ->
                if (result.isSuccess) {
                    NUIStoreLog.dd("Get StoreInfo successful.")
                    continuation.resume(Result.success(storeInfo))
                }
                else {
                    NUIStoreLog.e(
                        Store.VENDOR,
                        "Get StoreInfo got an error.",
                        mapOf(NUIStoreLog.StoreFeatureKey.StoreError to result.toString())
                    )

                    continuation.resume(Result.failure(OneStoreErrorConverter.convertCode(result)))
                }
            })
        }
    }

    // endregion - StoreInfo
}
