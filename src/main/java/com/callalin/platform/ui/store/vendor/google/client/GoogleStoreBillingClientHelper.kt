/*
 * Wraps the Play Billing client so store code can connect, look up products, run a purchase flow,
 * list owned purchases, and consume or acknowledge them as suspend calls that return Result or
 * GoogleStorePurchaseResult values. startServiceConnection must succeed first, because the
 * product, purchase, consume and acknowledge calls check isReady and otherwise return the shared
 * not-initialized error. A purchase flow parks its continuation in purchaseResponseContinuation
 * together with the requested product and profile ids. The client's onPurchasesUpdated callback
 * then either resumes that continuation once through invokePurchaseUpdated or, when the update
 * does not match the pending request, hands the purchased items to the out-of-app callback. Most
 * calls first refresh the cached billing config that backs countryCode.
 */
package com.callalin.platform.ui.store.vendor.google.client

import android.app.Activity
import android.content.Context

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingConfig
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.GetBillingConfigParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIGoogleStoreErrorCodeConstants
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog

import java.util.Collections
import java.util.LinkedList
import java.util.Queue

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Short local name for the Google store error-code constants used when building failures.
 */
private typealias resultErrorCode = NUIGoogleStoreErrorCodeConstants

/**
 * Registered as the client's purchases-updated listener in startServiceConnection, so purchase
 * results from the store arrive through onPurchasesUpdated on this instance.
 */
internal class GoogleStoreBillingClientHelper : PurchasesUpdatedListener {
    /**
     * Assigned in startServiceConnection before the connection completes; the isInitialized checks
     * below guard the members that may run before that.
     */
    internal lateinit var billingClient: BillingClient

    /**
     * Last config that came back with an OK result; it is kept across failed refreshes and cleared
     * by destroy.
     */
    private var billingConfig: BillingConfig? = null

    /**
     * Empty until a config refresh has succeeded, and empty again after destroy.
     */
    val countryCode: String
        get() = billingConfig?.countryCode ?: ""

    /**
     * Reports DISCONNECTED rather than throwing when startServiceConnection has not yet created a
     * client.
     */
    val connectionState: Int
        get() = if (::billingClient.isInitialized) billingClient.connectionState
        else BillingClient.ConnectionState.DISCONNECTED

    /**
     * Set from the product type at each purchase launch and never reset, so handlePurchasesError
     * reads the type of the most recent flow.
     */
    private var isSubscriptionPurchases = false

    /**
     * All three must hold; a client that exists but whose connection is still starting counts as
     * not ready.
     */
    val isReady: Boolean
        get() =
            ::billingClient.isInitialized && billingClient.isReady && (connectionState == BillingClient.ConnectionState.CONNECTED)

    /**
     * Built once per helper and reused by every not-ready check.
     */
    private val notInitializedError =
        NUIStoreErrors.vendorNotInitializedError("BillingClient is not ready. Try startServiceConnection().")

    /**
     * Returns false without asking the client when it is not ready, so product-type queues then
     * hold only INAPP.
     */
    private fun areSubscriptionsSupported(): Boolean {
        if (!isReady) return false
        val billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
        val responseCode = billingResult.responseCode
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            NUIStoreLog.e(
                Store.VENDOR, "areSubscriptionsSupported() got an error.",
                mapOf(
                    NUIStoreLog.StoreFeatureKey.StoreError to billingResult.toString()
                )
            )
        }
        return responseCode == BillingClient.BillingResponseCode.OK
    }

    /**
     * Builds a new queue on every call because the recursive query helpers poll entries out of it;
     * INAPP is always first, then SUBS when supported.
     */
    private fun getSupportedProductType(): Queue<String> =
        if (areSubscriptionsSupported()) LinkedList(
            listOf(
                BillingClient.ProductType.INAPP,
                BillingClient.ProductType.SUBS
            )
        ) else LinkedList(
            setOf(BillingClient.ProductType.INAPP)
        )

    /**
     * The caller suspended in initiatePurchaseFlow; it is non-null only while a flow awaits its
     * result, and it is cleared before resuming so it is resumed at most once.
     */
    private var purchaseResponseContinuation: CancellableContinuation<GoogleStorePurchaseResult>? =
        null
    /**
     * Product id of the pending flow, compared against the first product of incoming purchases.
     */
    private var requestProductId: String? = null
    /**
     * Profile id sent with the pending flow; it is set only when a non-empty profile id was
     * passed.
     */
    private var requestStampId: String? = null

    init {
        NUIStoreLog.dd("Create Google Billing Helper.")
    }

    /**
     * Fails any pending purchase flow first so its caller does not stay suspended, then ends the
     * connection and drops the cached config; billingClient itself stays assigned.
     */
    fun destroy() {
        NUIStoreLog.dd("Destroying the Billing Client.")
        if (purchaseResponseContinuation != null) {
            invokePurchaseUpdated(
                GoogleStorePurchaseResult.Failure(
                    error = NUIStoreErrors.googleStoreError(
                        resultErrorCode.Error,
                        "In destroy, finished abnormally."
                    )
                )
            )
        }
        if (::billingClient.isInitialized) {
            billingClient.endConnection()
        }
        billingConfig = null
    }

    /**
     * Receives purchases that reach onPurchasesUpdated but do not belong to the pending flow,
     * already filtered to the PURCHASED state.
     */
    interface OutOfAppPurchasesCallback {
        fun onPurchaseUpdated(purchases: List<Purchase>);
    }

    /**
     * Only one callback is held, and setting another replaces it; with none set, out-of-app
     * purchases are dropped after logging.
     */
    private var outOfAppPurchasesCallback: OutOfAppPurchasesCallback? = null

    fun setOutOfAppPurchasesCallback(callback: OutOfAppPurchasesCallback) {
        outOfAppPurchasesCallback = callback
    }

    /**
     * Suspends until the setup callback fires, then resumes with success on an OK response or with
     * the converted error otherwise.
     */
    suspend fun startServiceConnection(
        context: Context
    ): Result<Unit> = suspendCancellableCoroutine { continuation ->
        NUIStoreLog.dd("Creating Billing Client.")
        val client =
            BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases()
                .build()

        // Stored before startConnection so connectionState and isReady reflect the connecting
        // client while setup is in flight.
        billingClient = client
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                val responseCode = billingResult.responseCode
                if (responseCode == BillingResponseCode.OK) {
                    NUIStoreLog.dd("Setup successful.")
                    continuation.safeResume(Result.success(Unit))
                    // The config refresh runs in its own IO coroutine after the caller has already
                    // been resumed, so countryCode may still be empty when startServiceConnection
                    // returns.
                    CoroutineScope(Dispatchers.IO).launch {
                        updateBillingConfig()
                    }
                } else {
                    NUIStoreLog.dd("Setup finished. billingResult: $billingResult")
                    continuation.safeResume(
                        Result.failure(
                            GoogleStoreErrorConverter.convertCode(
                                billingResult
                            )
                        )
                    )
                    // A failed setup tears down the client, which also fails any pending purchase
                    // flow and clears the config.
                    destroy()
                }
            }

            // Only logs; no reconnect is attempted here.
            override fun onBillingServiceDisconnected() {
                NUIStoreLog.dd("Service disconnected.")
            }
        })
    }

    /**
     * Invoked by the billing client for every purchase update, including ones not started through
     * initiatePurchaseFlow; the config refresh is started without waiting while the update is
     * handled at once.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        CoroutineScope(Dispatchers.IO).launch {
            updateBillingConfig()
        }
        updatePurchases(billingResult, purchases)
    }

    /**
     * Returns true when the update cannot be the answer to the pending flow: no flow waiting, no
     * purchases, a first product id other than requestProductId, or a non-empty profile id other
     * than requestStampId. Only the first purchase and its first product are checked.
     */
    private fun isOutOfAppPurchases(
        purchases: List<Purchase>?,
        continuation: CancellableContinuation<GoogleStorePurchaseResult>?
    ): Boolean {
        if (continuation == null) {
            NUIStoreLog.i(Store.VENDOR, "isOutOfAppPurchases:true, continuation:null")
            return true
        }
        if (purchases.isNullOrEmpty()) {
            NUIStoreLog.i(Store.VENDOR, "isOutOfAppPurchases:true, purchases:null or empty")
            return true
        }
        val purchase = purchases[0]
        val productId = purchase.products[0]
        val profileId = purchase.accountIdentifiers?.obfuscatedProfileId
        if (productId != requestProductId) {
            NUIStoreLog.i(
                Store.VENDOR,
                "isOutOfAppPurchases:true, pid not equals. requestProductId:" +
                        "$requestProductId, productId:$productId"
            )
            return true
        }
        // A purchase that carries no profile id is not rejected here, so a flow launched without a
        // profile id matches on product id alone.
        if (!profileId.isNullOrEmpty() && profileId != requestStampId) {
            NUIStoreLog.i(
                Store.VENDOR,
                "isOutOfAppPurchases:true, stampId not equals. requestStampId:" +
                        "$requestStampId, profileId:$profileId"
            )
            return true
        }
        return false
    }

    /**
     * Non-OK responses go to handlePurchasesError. An OK response either resolves the pending flow
     * from the first purchase's state or, when it does not match that flow, goes to the out-of-app
     * callback.
     */
    private fun updatePurchases(billingResult: BillingResult, purchases: List<Purchase>?) {
        when (billingResult.responseCode) {
            BillingResponseCode.OK -> Unit
            BillingResponseCode.USER_CANCELED -> {
                NUIStoreLog.v("onPurchasesUpdated() - User canceled the purchase.")
                handlePurchasesError(billingResult)
                return
            }
            else -> {
                NUIStoreLog.e(
                    Store.VENDOR, "onPurchasesUpdated() - Got an error.",
                    mapOf(
                        NUIStoreLog.StoreFeatureKey.StoreError to billingResult.toString()
                    )
                )
                handlePurchasesError(billingResult)
                return
            }
        }

        // For example, with requestProductId "a" and an update whose first purchase is for "b",
        // the pending flow keeps waiting and only the PURCHASED items from the update are passed
        // on.
        if (isOutOfAppPurchases(purchases, purchaseResponseContinuation)) {
            NUIStoreLog.d(Store.VENDOR, "onPurchasesUpdated() - Out Of App Purchases.")
            outOfAppPurchasesCallback?.onPurchaseUpdated(
                filterGrantEntitlementOnPurchases(purchases ?: listOf())
            )
            return
        }

        // Reached only after isOutOfAppPurchases returned false, which already rejected null and
        // empty lists, so these returns are guards only.
        purchases ?: return
        if (purchases.isEmpty()) return
        NUIStoreLog.dd("purchases item size:${purchases.size}")
        val purchase = purchases[0]

        // Only the first purchase decides the result; any further items in the list are ignored.
        when (purchase.purchaseState) {
            Purchase.PurchaseState.PURCHASED -> {
                NUIStoreLog.v("onPurchasesUpdated() - Successful purchase.")
                invokePurchaseUpdated(GoogleStorePurchaseResult.Success(purchase))
            }
            Purchase.PurchaseState.PENDING -> {
                NUIStoreLog.v("onPurchasesUpdated() - the purchase is in a PENDING state.")
                invokePurchaseUpdated(GoogleStorePurchaseResult.Pending(purchase))
            }
            else -> {
                NUIStoreLog.i(
                    Store.VENDOR,
                    "onPurchasesUpdated() - the purchase is in a unhandled state. state:${purchase.purchaseState}"
                )
                invokePurchaseUpdated(GoogleStorePurchaseResult.Unhandled(purchase))
            }
        }
    }

    /**
     * Returns at once with Failure when the client is not ready, or with
     * NotAvailableSubscriptionOffer when a subscription has no offers. Otherwise it records the
     * request, launches the store UI and suspends until onPurchasesUpdated, handlePurchasesError
     * or destroy resumes it.
     */
    suspend fun initiatePurchaseFlow(
        activity: Activity,
        productDetails: ProductDetails,
        obfuscatedAccountId: String?,
        obfuscatedProfileId: String?
    ): GoogleStorePurchaseResult {
        if (!isReady) {
            return GoogleStorePurchaseResult.Failure(
                notInitializedError
            )
        }
        updateBillingConfig()

        NUIStoreLog.dd("Launching in-app purchase flow.")
        // Saved on the helper so a later error response can decide whether to look for an existing
        // in-app purchase.
        isSubscriptionPurchases = BillingClient.ProductType.SUBS == productDetails.productType
        val product = if (isSubscriptionPurchases) {
            val offerDetails = productDetails.subscriptionOfferDetails
            if (offerDetails.isNullOrEmpty()) {
                NUIStoreLog.e(Store.VENDOR, "unknown problem. can't request purchase flow.")
                return GoogleStorePurchaseResult.NotAvailableSubscriptionOffer
            }
            // Always takes the first listed offer, in the order given by the returned product
            // details.
            val token = offerDetails[0].offerToken
            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails)
                .setOfferToken(token)
                .build()
        } else {
            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails)
                .build()
        }

        val params = BillingFlowParams.newBuilder()
        params.setProductDetailsParamsList(Collections.singletonList(product))
        params.setIsOfferPersonalized(true)

        if (!obfuscatedAccountId.isNullOrEmpty())
            params.setObfuscatedAccountId(obfuscatedAccountId)
        if (!obfuscatedProfileId.isNullOrEmpty()) {
            params.setObfuscatedProfileId(obfuscatedProfileId)
            // When no profile id is passed, requestStampId keeps whatever it held;
            // invokePurchaseUpdated clears it to null after each resumed flow.
            requestStampId = obfuscatedProfileId
        }

        // Set before the flow launches so the update that is matched against it sees the value.
        requestProductId = productDetails.productId
        // The continuation is stored before launchBillingFlow so a result delivered during the
        // launch still finds it.
        return suspendCancellableCoroutine { continuation ->
            purchaseResponseContinuation = continuation
            billingClient.launchBillingFlow(activity, params.build())
        }
    }

    /**
     * Always resumes with Unit whether or not the refresh worked, and a failed or empty response
     * leaves the previous config in place. It requires billingClient to be assigned, which the
     * shown callers ensure by running after setup or after an isReady check.
     */
    suspend fun updateBillingConfig() = suspendCancellableCoroutine { continuation ->
        val getBillingConfigParams =
            GetBillingConfigParams.newBuilder()
                .build()

        billingClient.getBillingConfigAsync(
            getBillingConfigParams
        ) { billingResult, billingConfig ->
            if (billingResult.responseCode == BillingResponseCode.OK && billingConfig != null) {
                this@GoogleStoreBillingClientHelper.billingConfig = billingConfig
            }
            continuation.resume(Unit)
        }
    }

    /**
     * Cancellations, and any error during a subscription flow, fail the pending flow directly.
     * Other in-app errors first check whether the requested product already appears among the
     * in-app purchases, and report it as Pending or AlreadyOwned if so.
     */
    private fun handlePurchasesError(originalBillingResult: BillingResult) {
        val code = originalBillingResult.responseCode
        if (isSubscriptionPurchases || BillingResponseCode.USER_CANCELED == code) {
            invokePurchaseUpdated(
                GoogleStorePurchaseResult.Failure(
                    error = GoogleStoreErrorConverter.convertCode(
                        originalBillingResult
                    )
                )
            )
            return
        }

        // The lookup runs in its own IO coroutine, so this method returns before the pending flow
        // is resumed.
        CoroutineScope(Dispatchers.IO).launch {
            val queryResult = queryPurchases(BillingClient.ProductType.INAPP, false)
            if (queryResult.isSuccess) {
                // getOrNull is non-null here because isSuccess was checked. A purchase matches
                // when its first product equals requestProductId as read when the query finishes.
                queryResult.getOrNull()!!.firstOrNull {
                    requestProductId == it.products[0]
                }.run {
                    when {
                        null == this -> invokePurchaseUpdated(
                            GoogleStorePurchaseResult.Failure(
                                error = GoogleStoreErrorConverter.convertCode(
                                    originalBillingResult
                                )
                            )
                        )
                        Purchase.PurchaseState.PENDING == purchaseState -> invokePurchaseUpdated(
                            GoogleStorePurchaseResult.Pending(this)
                        )
                        else -> invokePurchaseUpdated(GoogleStorePurchaseResult.AlreadyOwned(this))
                    }
                }
            }

            // A failed lookup still fails the flow with the original error code; the lookup's own
            // error is only logged.
            queryResult.exceptionOrNull()?.let { queryError ->
                queryError as NUIStoreError
                NUIStoreLog.e(
                    Store.VENDOR,
                    "Failed dispatchPendingStateItemAlreadyOwned(queryPurchases()).",
                    mapOf(
                        NUIStoreLog.StoreFeatureKey.StoreError to queryError.toString(),
                    )
                )
                invokePurchaseUpdated(
                    GoogleStorePurchaseResult.Failure(
                        error = GoogleStoreErrorConverter.convertCode(
                            originalBillingResult
                        )
                    )
                )
            }
        }
    }

    /**
     * Logs every purchase passed in and returns it only when its state is PURCHASED, so pending
     * and unspecified purchases are filtered out.
     */
    private fun handlePurchase(purchase: Purchase): Purchase? {
        NUIStoreLog.d(
            Store.VENDOR, "Got a verified.",
            mapOf(
                NUIStoreLog.StoreFeatureKey.StoreVendorTransaction to purchase.toString()
            )
        )
        return if (Purchase.PurchaseState.PURCHASED == purchase.purchaseState)
            purchase
        else null
    }

    /**
     * Null and empty input both give an empty list; otherwise the remaining purchases keep their
     * order.
     */
    private fun filterGrantEntitlementOnPurchases(
        purchases: List<Purchase>?
    ) = if (purchases.isNullOrEmpty()) listOf<Purchase>()
    else
        purchases.mapNotNull { handlePurchase(it) }

    /**
     * Does nothing when no flow is pending, so late or repeated results are dropped. The request
     * ids are cleared before resuming so the next flow starts without them.
     */
    private fun invokePurchaseUpdated(result: GoogleStorePurchaseResult) {
        val pur = purchaseResponseContinuation ?: return
        purchaseResponseContinuation = null
        requestProductId = null
        requestStampId = null
        pur.safeResume(result)
    }

    /**
     * Queries every id once per supported product type and merges the results, with in-app details
     * first.
     */
    suspend fun queryProductDetails(productIds: List<String>) =
        queryProductDetails(getSupportedProductType(), productIds, ArrayList())

    /**
     * Polls one type from the queue per call and recurses until the queue is empty; the queue and
     * the list are shared across the recursion and mutated. Any failing type returns that failure
     * and discards the details gathered so far.
     */
    private suspend fun queryProductDetails(
        requestProductTypes: Queue<String>,
        productIds: List<String>,
        productDetails: MutableList<ProductDetails>
    ): Result<List<ProductDetails>> {
        if (!isReady) {
            return Result.failure(
                notInitializedError
            )
        }
        // Runs on every recursion step, including the last empty-queue call, so two product types
        // cost three config refreshes.
        updateBillingConfig()

        if (requestProductTypes.isEmpty()) return Result.success(productDetails)

        // The poll fallback only covers an empty queue, which the check above already handles.
        val requestProductType = requestProductTypes.poll() ?: return Result.success(productDetails)

        val productList: MutableList<QueryProductDetailsParams.Product> = productIds.map {
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(it)
                .setProductType(requestProductType)
                .build()
        }.toMutableList()

        val params = QueryProductDetailsParams.newBuilder()
        params.setProductList(productList)

        val result = withContext(Dispatchers.IO) {
            billingClient.queryProductDetails(
                params.build()
            )
        }
        val billingResult = result.billingResult
        val productDetailsList = result.productDetailsList
        if (billingResult.responseCode != BillingResponseCode.OK) {
            NUIStoreLog.e(
                Store.VENDOR, "ProductDetailsResponse($requestProductType) - Got an error.",
                mapOf(
                    NUIStoreLog.StoreFeatureKey.StoreError to billingResult.toString()
                )
            )
            // For example, if the INAPP query succeeds and SUBS fails, the caller gets only the
            // SUBS error and none of the INAPP details.
            return Result.failure(
                GoogleStoreErrorConverter.convertCode(
                    billingResult
                )
            )
        }
        NUIStoreLog.dd("Response from Query ProductDetails($requestProductType). productDetailsList: $productDetailsList")
        // A null list with an OK response adds nothing, and the recursion continues with the next
        // type.
        productDetailsList?.let {
            productDetails.addAll(it)
        }
        return queryProductDetails(requestProductTypes, productIds, productDetails)
    }

    /**
     * With filterGranted true, only PURCHASED items are returned. With false, pending ones are
     * included, which handlePurchasesError relies on to detect pending items.
     */
    suspend fun queryPurchases(
        productType: String,
        filterGranted: Boolean
    ): Result<List<Purchase>> {
        if (!isReady) {
            return Result.failure(notInitializedError)
        }
        updateBillingConfig()
        val params = QueryPurchasesParams.newBuilder()
            .setProductType(productType)

        val result = withContext(Dispatchers.IO) {
            billingClient.queryPurchasesAsync(
                params.build()
            )
        }
        NUIStoreLog.dd("Response from Query Purchases form ProductType($productType)")
        val billingResult = result.billingResult
        val purchaseList = result.purchasesList
        if (billingResult.responseCode != BillingResponseCode.OK) {
            NUIStoreLog.e(
                Store.VENDOR, "Querying purchases($productType) got an error.",
                mapOf(
                    NUIStoreLog.StoreFeatureKey.StoreError to billingResult.toString()
                )
            )
            return Result.failure(
                GoogleStoreErrorConverter.convertCode(
                    billingResult
                )
            )
        }
        NUIStoreLog.dd("Querying purchases successful.")
        return if (filterGranted) {
            Result.success(filterGrantEntitlementOnPurchases(purchaseList))
        } else {
            Result.success(purchaseList)
        }
    }

    /**
     * Gathers PURCHASED items across every supported product type; the list is empty when nothing
     * is owned.
     */
    suspend fun queryPurchases(): Result<List<Purchase>> {
        val list = mutableListOf<Purchase>()
        return queryPurchasesForTypes(getSupportedProductType(), list)
    }

    /**
     * Uses the same queue-polling recursion as queryProductDetails: each step queries one type
     * with filtering on and appends its items.
     */
    private suspend fun queryPurchasesForTypes(
        requestProductTypes: Queue<String>,
        purchaseList: MutableList<Purchase>
    ): Result<List<Purchase>> {
        if (requestProductTypes.isEmpty()) return Result.success(purchaseList)

        val requestProductType = requestProductTypes.poll() ?: return Result.success(purchaseList)

        val queryResult = queryPurchases(requestProductType, true)
        val queryException = queryResult.exceptionOrNull()
        // The first failing type ends the walk and its error is returned; purchases already
        // gathered are dropped.
        if (null != queryException) {
            NUIStoreLog.dd("Failed response from Query Purchases($requestProductType)")
            return Result.failure(queryException)
        }
        val purchases = queryResult.getOrNull()!!
        NUIStoreLog.dd("Success response from Query Purchases($requestProductType). purchases: $purchases")
        if (purchases.isNotEmpty()) {
            purchaseList.addAll(purchases)
        }

        return queryPurchasesForTypes(requestProductTypes, purchaseList)
    }

    /**
     * On success, returns the token reported by the client, falling back to the token passed in
     * when the client reports none.
     */
    suspend fun consume(purchaseToken: String): Result<String> {
        if (!isReady) {
            return Result.failure(
                notInitializedError
            )
        }
        updateBillingConfig()

        val consumeResult = withContext(Dispatchers.IO) {
            billingClient.consumePurchase(
                ConsumeParams.newBuilder()
                    .setPurchaseToken(purchaseToken)
                    .build()
            )
        }
        val billingResult = consumeResult.billingResult
        val outToken = consumeResult.purchaseToken ?: purchaseToken

        if (billingResult.responseCode != BillingResponseCode.OK) {
            NUIStoreLog.e(
                Store.VENDOR, "Consume async got an error.",
                mapOf(
                    NUIStoreLog.StoreFeatureKey.StoreError to billingResult.toString()
                )
            )
            return Result.failure(
                GoogleStoreErrorConverter.convertCode(
                    billingResult
                )
            )
        }
        NUIStoreLog.dd("Consume async successful.")
        return Result.success(outToken)
    }

    /**
     * Uses the same guard, refresh and error conversion as consume, but a success carries no
     * value.
     */
    suspend fun acknowledgePurchase(purchaseToken: String): Result<Unit> {
        if (!isReady) {
            return Result.failure(
                notInitializedError
            )
        }
        updateBillingConfig()

        val acknowledgePurchaseResult = withContext(Dispatchers.IO) {
            billingClient.acknowledgePurchase(
                AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchaseToken)
                    .build()
            )
        }

        if (acknowledgePurchaseResult.responseCode != BillingResponseCode.OK) {
            NUIStoreLog.e(
                Store.VENDOR, "Acknowledge async got an error.",
                mapOf(
                    NUIStoreLog.StoreFeatureKey.StoreError to acknowledgePurchaseResult.toString()
                )
            )
            return Result.failure(
                GoogleStoreErrorConverter.convertCode(
                    acknowledgePurchaseResult
                )
            )
        }
        NUIStoreLog.dd("Acknowledge async successful.")
        return Result.success(Unit)
    }
}
