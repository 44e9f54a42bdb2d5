/*
 * Runs in-app store calls after a two-stage lazy initialization: a stamp server enter call, then
 * setup of the vendor held by NUIVendorHolder. The purchase, restore, observer and test-support
 * flows submit their work to one shared serialJobManager, call initialize() first and then hand
 * off to NUIBillingHandler or the vendor. The stamp enter response sets deliveryVersion. Only when
 * it is 2 do payment and restore also return a localized NUIStoreError built from their result. A
 * processor callback registered at construction raises needRestore, which routes an out-of-app
 * purchase event to the registered observer until a successful restore clears it.
 */
package com.callalin.platform.ui.store

import android.app.Activity
import androidx.annotation.CheckResult
import com.callalin.core.android.NXPApplicationManager
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.core_ktx.core.utils.concurrent.NXPSerialJobManager
import com.callalin.core_ktx.store.NXPStoreErrorCodeConstants
import com.callalin.core_ktx.store.NXPStorePreference
import com.callalin.platform.ui.store.billing.NUIBillingHandler
import com.callalin.platform.ui.store.billing.NUIBillingServerlessHandler
import com.callalin.platform.ui.store.model.NUIPaymentParams
import com.callalin.platform.ui.store.model.NUIProductsParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreItem
import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.model.NUIStoreTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.model.NUIVendorType
import com.callalin.platform.ui.store.ui.NUILoadingProgressBar
import com.callalin.platform.ui.store.ui.NUIStoreMultiQuantityPaymentCautionDialog
import com.callalin.platform.ui.store.ui.NUIStoreMultiQuantitySelectionDialog
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import com.callalin.platform.ui.store.vendor.common.NUIReviewVendor
import com.callalin.platform.ui.store.vendor.common.NUISubscriptionVendor
import com.callalin.platform.ui.store.vendor.common.NUITestSupportVendor
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

internal class NUIStoreClientImpl : 
    NUIStoreClientInterface,
    NUIStoreServerlessInterface,
    NUIStoreTestSupportClientInterface,
    NUIStoreViewDelegate,
    Disposable {

    /**
     * The callback dispatches only on the first notification after needRestore was cleared, so
     * repeated notifications before a restore do not invoke the observer again.
     */
    init {
        NUIStoreOutOfAppPurchasesProcessor.setCallback {
            if (!needRestore) {
                needRestore = true
                dispatchOutOfAppPurchasesEvent()
            }
        }
    }

    /**
     * Set only by a successful stamp enter. While it is false, every initialize() repeats the
     * enter call, and dispose() resets it.
     */
    override var storeInitialized = false

    /**
     * Stays 0 until stamp enter succeeds, then becomes 2 when the response reports delivery V2 and
     * 1 otherwise.
     */
    override var deliveryVersion = 0

    /**
     * 앱 외부 결제 내역 확인없이 앱실행만 한다면 앱 외부 결제 내역 확인이 필요하다고 체크중이어야 한다
     * 그래야 복원수행될 때 옵저버 콜 되도록 한다
     */
    internal var needRestore = false

    /**
     * Read live from the current vendor on each access, so vendorInitialize skips vendor setup
     * whenever that vendor reports itself ready.
     */
    override val vendorInitialized: Boolean
        get() = NUIVendorHolder.get.vendor.isReadyVendor()

    override val marketType: String
        get() = NUIVendorHolder.get.vendor.marketType

    override val vendorType: NUIVendorType
        get() = NUIVendorHolder.get.type

    /**
     * Shared by the purchase, restore, observer and test-support flows, so their initialize() and
     * billing work all go through the same job manager.
     */
    private val serialJobManager = NXPSerialJobManager()

    /**
     * Null until setOutOfAppPurchasesObserver runs and again after dispose(); while it is null, a
     * raised needRestore is kept but nobody is notified.
     */
    private var outOfAppPurchasesObserver: (() -> Unit)? = null

    /**
     * Guarded by needRestore, so registering an observer when no out-of-app purchase is pending
     * does not call it.
     */
    private fun dispatchOutOfAppPurchasesEvent() {
        if (needRestore) {
            outOfAppPurchasesObserver?.invoke()
        }
    }

    // InAppBilling

    @Throws
    @CheckResult
    override suspend fun requestProducts(params: NUIProductsParams): Result<List<NUIStoreProduct>> {
        // An initialize failure short-circuits to a failed Result without creating a billing
        // handler.
        return serialJobManager.submit {
            val initError = initialize().exceptionOrNull()
            if (initError != null) {
                Result.failure(initError as NUIStoreError)
            } else {
                NUIBillingHandler().requestProducts(params)
            }
        }
    }

    @Throws
    @CheckResult
    override suspend fun requestPayment(
        activity: Activity,
        params: NUIPaymentParams,
    ): Pair<NUIStoreError?, NUIStoreTransaction> {
        return serialJobManager.submit {
            val initError = initialize().exceptionOrNull()
            // On initialize failure a Failed transaction is built locally, carrying the requested
            // products and the init error, so the caller still gets a transaction back.
            val transaction = if (initError != null) {
                NUIStoreTransaction(
                    status = NUIStoreTransactionStatus.Failed,
                    products = params.products,
                    error = initError as NUIStoreError
                )
            } else {
                NUIBillingHandler().requestPayment(activity, params, this@NUIStoreClientImpl)
            }
            // Only delivery V2 maps the transaction to a localized error. With V1, or before stamp
            // enter has set the version, the first element of the pair is null.
            val error = if (deliveryVersion == 2) {
                // A transaction without an error yields code 0, which falls to the else branch and
                // is judged by its status alone.
                val code = transaction.error?.code ?: 0
                val status = transaction.status
                val localizedErrors = NUIStoreLocalizedErrors(activity.applicationContext)
                when (code) {
                    NUIVendorErrorCodeConstants.PurchaseUserCancel.rawValue -> {
                        localizedErrors.vendorPurchaseUserCancelError(
                            transaction.error?.failureReason,
                            transaction.error?.underlyingError
                        )
                    }

                    NUIVendorErrorCodeConstants.ItemNotConsumed.rawValue -> {
                        localizedErrors.vendorItemNotConsumedError(transaction.error?.underlyingError)
                    }

                    NUIGoogleStoreErrorCodeConstants.PurchasePendingTransaction.rawValue -> {
                        localizedErrors.googlePurchasePendingTransactionError()
                    }

                    // Retry exhaustion and the two internal delivery-check failures all map to the
                    // same delivery error, which wraps the original transaction error.
                    NXPStoreErrorCodeConstants.ExceedRetry.rawValue,
                    NUIStoreInnerErrorCodeConstants.CheckDeliveryForceStop.rawValue,
                    NUIStoreInnerErrorCodeConstants.InvalidDeliveryStatus.rawValue,
                        -> {
                        localizedErrors.billingPaymentDeliveryError(error = transaction.error)
                    }

                    else -> {
                        // A completed or finished payment still puts a localized success value in
                        // the error slot. Any other status with an unmatched code gives null.
                        if (
                            status == NUIStoreTransactionStatus.PaymentCompleted
                            || status == NUIStoreTransactionStatus.Finished
                        ) {
                            localizedErrors.billingDeliverySuccess()
                        } else null
                    }
                }
            } else {
                null
            }
            Pair(error, transaction)
        }
    }

    @Throws
    @CheckResult
    override suspend fun restore(
        activity: Activity,
        params: NUIRestoreParams,
    ): Pair<NUIStoreError?, List<NUIStoreTransaction>> {
        return serialJobManager.submit {
            // When initialize fails, the result is an empty list and needRestore stays set, so the
            // out-of-app event can still reach the observer later.
            val restoredTransactions = when (initialize().exceptionOrNull()) {
                null -> {
                    // needRestore is cleared only after the billing restore returns, which lets
                    // the next processor callback notify the observer again.
                    NUIBillingHandler().restore(activity, params).also { _ ->
                        needRestore = false
                    }
                }

                else -> {
                    listOf()
                }
            }
            val localizedApplicationContext = activity.applicationContext
                ?: NXPApplicationManager.getInstance().applicationContext
            // The V2 check here reads deliveryVersion through NUIStore.
            val error = if (NUIStore.deliveryVersion == 2) {
                // Counts every restored transaction that did not reach Finished.
                val checkFailedCount = restoredTransactions.filter {
                    it.status != NUIStoreTransactionStatus.Finished
                }.size
                val localizedErrors = NUIStoreLocalizedErrors(localizedApplicationContext)
                // The empty case must come first, because with zero transactions checkFailedCount
                // == size would also hold. Example: 1 of 3 not Finished gives the partial error, 3
                // of 3 gives the delivery error and 0 of 3 gives success.
                when {
                    restoredTransactions.isEmpty() -> localizedErrors.billingRestoreEmptyTransactions()
                    checkFailedCount == restoredTransactions.size -> localizedErrors.billingRestoreDeliveryError()
                    checkFailedCount != 0 -> localizedErrors.billingRestorePartialDeliveryError()
                    else -> localizedErrors.billingDeliverySuccess()
                }
            } else null
            Pair(error, restoredTransactions)
        }
    }

    @Throws
    override suspend fun setOutOfAppPurchasesObserver(observer: () -> Unit) {
        // The observer is stored before initialize runs, so a needRestore raised earlier, or
        // during initialization, reaches it once init succeeds.
        serialJobManager.submit {
            this@NUIStoreClientImpl.outOfAppPurchasesObserver = observer
            val initError = initialize().exceptionOrNull()
            if (initError == null) {
                dispatchOutOfAppPurchasesEvent()
            }
        }
    }

    @Throws
    override fun openSubscriptionManagement(activity: Activity, productId: String?) {
        // Vendors that do not implement NUISubscriptionVendor make this call a silent no-op.
        when {
            NUIVendorHolder.get.vendor is NUISubscriptionVendor -> {
                (NUIVendorHolder.get.vendor as NUISubscriptionVendor)
                    .openSubscriptionManagement(activity, productId)
            }
        }
    }

    @Throws
    override fun openPaymentMethodsManagement(activity: Activity) {
        // Does nothing unless the current vendor implements NUISubscriptionVendor.
        when {
            NUIVendorHolder.get.vendor is NUISubscriptionVendor -> {
                (NUIVendorHolder.get.vendor as NUISubscriptionVendor)
                    .openPaymentMethodsManagement(activity)
            }
        }
    }

    // Stamp

    @Throws
    @CheckResult
    override suspend fun checkPurchasableItem(
        clientId: String,
        userId: String,
        itemCode: String
    ): Result<NUIStoreItem> {
        // Asks the stamp server whether itemCode can be bought for this client and user. This runs
        // outside the job manager and without initialize().
        val sdk = NXPStampApi.Sdk(NXPStampApi.SdkApi.CheckCountry(NUIStore.ticket, clientId, userId, itemCode))
        // Because fold is inline, the returns inside its lambdas leave the whole function. A
        // failure is logged with the serialized stamp error before it is wrapped.
        return NXPStampApiService().checkCountry(sdk).fold(
            onSuccess = {
                NUIStoreLog.dd("[check/country - success] responseObject:$it")
                return Result.success(
                    NUIStoreItem(
                        productId = itemCode,
                        isPurchasable = it.isPurchasable
                    )
                )
            },
            onFailure = {
                val stampError = it as NXPError
                NUIStoreLog.e(
                    Store.STAMP,
                    "[check/country - fail]",
                    extra = mapOf(
                        NUIStoreLog.StoreFeatureKey.StoreError to stampError.toJsonString().toString()
                    )
                )
                return Result.failure(NUIStoreErrors.stampError(stampError))
            }
        )
    }

    // Review

    @Throws
    override fun requestStoreReview(activity: Activity) {
        // Does nothing unless the current vendor implements NUIReviewVendor.
        when {
            NUIVendorHolder.get.vendor is NUIReviewVendor -> {
                (NUIVendorHolder.get.vendor as NUIReviewVendor).requestStoreReview(activity)
            }
        }
    }

    // Server-Less

    @Throws
    @CheckResult
    override suspend fun finish(stampToken: String): Result<Unit> {
        // Hands off directly, without initialize() and without the job manager.
        return NUIBillingServerlessHandler().finish(stampToken)
    }

    // TestSupport

    @Throws
    override suspend fun simulateOutOfAppPayment(
        activity: Activity,
        productId: String,
        isPromotion: Boolean,
    ): Boolean {
        val vendor = NUIVendorHolder.get.vendor
        // For a vendor that is not a test-support vendor this returns false at once, without
        // touching initialization.
        return when {
            vendor is NUITestSupportVendor -> {
                serialJobManager.submit {
                    val initError = initialize().exceptionOrNull()
                    if (initError != null) {
                        false
                    } else {
                        // The progress bar is shown before the vendor simulation suspends and
                        // hidden once it returns. The simulation's Boolean becomes the result.
                        NUILoadingProgressBar().also { progressBar ->
                            progressBar.show(activity)
                        }.let { progressBar ->
                            vendor
                                .simulateOutOfAppPayment(activity, productId, isPromotion)
                                .also {
                                    progressBar.hide()
                                }
                        }
                    }
                }
            }

            else -> false
        }
    }

    override suspend fun showMultiQuantityPaymentCautionDialog(
        activity: Activity,
        maxQuantity: Int,
    ): Result<Unit> {
        // Suspends until one of the two buttons resumes the continuation: purchase yields success
        // and cancel yields a user-cancel failure.
        return suspendCancellableCoroutine { cont ->
            NUIStoreMultiQuantityPaymentCautionDialog
                .newInstance(activity)
                .apply {
                    setPurchaseButtonCallback {
                        cont.resume(Result.success(Unit))
                    }
                    setCancelButtonCallback {
                        val userCancelError = NUIStoreErrors.vendorPurchaseUserCancelError(
                            "Did not agree to payment cancellation."
                        )
                        cont.resume(Result.failure(userCancelError))
                    }
                    show(activity.fragmentManager, "NXPStoreMultiQuantityPaymentCautionDialog")
                }
        }
    }

    override suspend fun showMultiQuantitySelectionDialog(
        activity: Activity,
        maxQuantity: Int,
    ): Result<Int> {
        // Resumes with the Int the dialog hands to its purchase callback; the dialog is created
        // with maxQuantity.
        return suspendCancellableCoroutine { cont ->
            // 동시에 최대로 결제를 진행할 수 있는 아이템의 갯수
            NUIStoreMultiQuantitySelectionDialog
                .newInstance(activity, maxQuantity)
                .apply {
                    setPurchaseButtonCallback {
                        cont.resume(Result.success(it))
                    }
                    setCancelButtonCallback {
                        val userCancelError = NUIStoreErrors.vendorPurchaseUserCancelError(
                            "Did not select quantity."
                        )
                        cont.resume(Result.failure(userCancelError))
                    }
                    show(activity.fragmentManager, "NXPStoreMultiQuantitySelectionDialog")
                }
        }
    }

    @Throws
    override suspend fun clearTransactions() {
        val vendor = NUIVendorHolder.get.vendor
        // Transactions are cleared only for a test-support vendor, and only after initialize
        // succeeds; in every other case nothing happens.
        when {
            vendor is NUITestSupportVendor -> {
                return serialJobManager.submit {
                    if (initialize().exceptionOrNull() == null) {
                        vendor.clearTransactions()
                    }
                }
            }
        }
    }

    // Dispose

    override fun dispose() {
        // Resetting storeInitialized makes a later call repeat stamp enter. needRestore and
        // deliveryVersion keep their values.
        NUIStoreOutOfAppPurchasesProcessor.removeCallback()
        storeInitialized = false
        outOfAppPurchasesObserver = null
    }

    // Inner

    @CheckResult
    private suspend fun initialize(): Result<Unit> {
        // Stamp enter must succeed before vendor setup, and a stamp failure is returned without
        // initializing the vendor.
        return stampInitialize().flatMapOnSuccess {
            vendorInitialize()
        }
    }

    @CheckResult
    @Suppress("FunctionName")
    private suspend fun stampInitialize(): Result<Unit> {
        // After one successful enter, no further network call is made.
        if (storeInitialized) {
            return Result.success(Unit)
        }
        val clientId = NUIStore.clientId
        val sdk = with(NUIStore) {
            NUIStoreLog.dd("nexon-store sdk version:[3.0.1]")
            NUIStoreLog.dd("nexon-store initialize. clientId:$clientId, type:$marketType")
            NXPStampApi.Sdk(NXPStampApi.SdkApi.Enter(ticket, marketType, clientId, packageName))
        }
        // On success, the optional public key is saved to preferences, the delivery version is
        // chosen and the store is marked initialized. A failed enter leaves storeInitialized
        // false, so the next call retries.
        return NXPStampApiService().enter(sdk).fold(
            onSuccess = {
                NUIStoreLog.dd("[enter - success] responseObject:$it")
                it.publicKeyData?.let { NXPStorePreference.setLicenseKeyForOneStore(it) }
                deliveryVersion = if (it.isDeliveryV2) 2 else 1
                // 정상 Response 시점에 걍 초기화 완료 처리
                storeInitialized = true
                return Result.success(Unit)
            },
            onFailure = {
                val stampError = it as NXPError
                NUIStoreLog.e(
                    Store.STAMP,
                    "[enter - fail]",
                    extra = mapOf(
                        NUIStoreLog.StoreFeatureKey.StoreError to stampError.toJsonString().toString()
                    )
                )
                return Result.failure(NUIStoreErrors.stampError(stampError))
            }
        )
    }

    @CheckResult
    private suspend fun vendorInitialize(): Result<Unit> {
        if (vendorInitialized) {
            return Result.success(Unit)
        }
        NUIStoreLog.dd("nexon-store vendor initialize. type:${NUIVendorHolder.get.vendor.getName()}")
        // Vendor setup needs the application context; without it, initialization fails with a
        // storeInitializeFailError.
        val context = NXPApplicationManager.getInstance().applicationContext
            ?: return Result.failure(
                NUIStoreErrors.storeInitializeFailError("Context is null.")
            )
        // The vendor's result is passed through unchanged, and a failure is logged first.
        return NUIVendorHolder.get.vendor.initialize(context).fold(
            onSuccess = {
                Result.success(Unit)
            },
            onFailure = {
                NUIStoreLog.dd("onFailure : $it")
                Result.failure(it)
            }
        )
    }
}
