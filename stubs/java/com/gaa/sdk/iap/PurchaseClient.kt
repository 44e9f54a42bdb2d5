/*
 * Stand-in for the second store's in-app purchase SDK (com.gaa.sdk.iap), which no registry serves.
 * Not the store: a plain in-memory shop on this device. It sells only the products a caller puts
 * in its catalog, and every purchase flow answers unpaid (the user did not pay) unless a test has
 * called StandInStore.payNext for that product. Paid purchases stay owned until consumed.
 */
package com.gaa.sdk.iap

import android.app.Activity
import android.content.Context
import org.json.JSONObject
import java.util.UUID

/** The answer codes of the stand-in (0 is success, 1 the user cancelled or did not pay). */
object ResponseCode {
    const val RESULT_OK = 0
    const val RESULT_USER_CANCELED = 1
    const val RESULT_SERVICE_UNAVAILABLE = 2
    const val RESULT_BILLING_UNAVAILABLE = 3
    const val RESULT_ITEM_UNAVAILABLE = 4
    const val RESULT_DEVELOPER_ERROR = 5
    const val RESULT_ERROR = 6
    const val RESULT_ITEM_ALREADY_OWNED = 7
    const val RESULT_ITEM_NOT_OWNED = 8
    const val RESULT_FAIL = 9
    const val RESULT_NEED_LOGIN = 10
    const val RESULT_NEED_UPDATE = 11
    const val RESULT_SECURITY_ERROR = 12
    const val RESULT_BLOCKED_APP = 13
    const val RESULT_NOT_SUPPORT_SANDBOX = 14
    const val ERROR_DATA_PARSING = 1001
    const val ERROR_SIGNATURE_VERIFICATION = 1002
    const val ERROR_ILLEGAL_ARGUMENT = 1003
    const val ERROR_UNDEFINED_CODE = 1004
    const val ERROR_SIGNATURE_NOT_VALIDATION = 1005
    const val ERROR_UPDATE_OR_INSTALL = 1006
    const val ERROR_SERVICE_DISCONNECTED = 1007
    const val ERROR_FEATURE_NOT_SUPPORTED = 1008
    const val ERROR_SERVICE_TIMEOUT = 1009
    const val ERROR_CLIENT_NOT_ENABLED = 1010
    const val RESULT_EMERGENCY_ERROR = 99999
}

class IapResult(val responseCode: Int, val message: String = "") {
    val isSuccess: Boolean get() = responseCode == ResponseCode.RESULT_OK
    override fun toString() = "IapResult(responseCode=$responseCode, message=$message)"
}

class ProductDetail(val productId: String, val title: String, val price: String, val priceCurrencyCode: String, val priceAmountMicros: Long) {
    override fun toString() = "ProductDetail(productId=$productId, title=$title, price=$price)"
}

/** A purchase; purchaseState 0 is paid. originalJson is what the store signs and a server checks. */
class PurchaseData(
    val orderId: String,
    val productId: String,
    val purchaseToken: String,
    val purchaseState: Int,
    val quantity: Int,
    val developerPayload: String?,
) {
    val originalJson: String
        get() = JSONObject().put("orderId", orderId).put("productId", productId).put("purchaseToken", purchaseToken)
            .put("purchaseState", purchaseState).put("quantity", quantity).put("developerPayload", developerPayload ?: "").toString()
    /**
     * Unlike the real SDK, where this holds the store's signature over originalJson, this stub
     * always returns an empty signature.
     */
    val signature: String get() = ""
    override fun toString() = "PurchaseData($originalJson)"
}

/** The shop behind every client of this process: its catalog, who paid, and what is owned. */
object StandInStore {
    private val catalog = LinkedHashMap<String, ProductDetail>()
    private val toPay = HashSet<String>()
    internal val owned = LinkedHashMap<String, PurchaseData>()

    fun addProduct(product: ProductDetail) = synchronized(this) { catalog[product.productId] = product }

    /** A test's own call: the next purchase flow of this product is paid. */
    fun payNext(productId: String) = synchronized(this) { toPay += productId }

    fun clear() = synchronized(this) { catalog.clear(); toPay.clear(); owned.clear() }

    internal fun product(id: String) = synchronized(this) { catalog[id] }

    internal fun takePayment(productId: String) = synchronized(this) { toPay.remove(productId) }
}

fun interface PurchaseClientStateListener {
    fun onSetupFinished(iapResult: IapResult)
    fun onServiceDisconnected() {}
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(iapResult: IapResult, purchaseDataList: List<PurchaseData>?)
}

fun interface ProductDetailsListener {
    fun onProductDetailsResponse(iapResult: IapResult, productDetails: List<ProductDetail>)
}

fun interface ConsumeListener {
    fun onConsumeResponse(iapResult: IapResult, purchaseData: PurchaseData)
}

fun interface QueryPurchasesListener {
    fun onPurchasesResponse(iapResult: IapResult, purchaseList: List<PurchaseData>?)
}

fun interface StoreInfoListener {
    fun onStoreInfoResponse(iapResult: IapResult, storeInfo: String)
}

class ProductDetailsParams private constructor(val productIdList: List<String>, val productType: String) {
    class Builder {
        private var ids: List<String> = listOf()
        private var type = ""
        fun setProductIdList(ids: List<String>) = apply { this.ids = ids }
        fun setProductType(type: String) = apply { this.type = type }
        fun build() = ProductDetailsParams(ids, type)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

class PurchaseFlowParams private constructor(val productId: String, val quantity: Int, val developerPayload: String?) {
    class Builder {
        private var productId = ""
        private var quantity = 1
        private var developerPayload: String? = null
        fun setProductId(id: String) = apply { productId = id }
        fun setProductName(name: String) = apply { }
        fun setProductType(type: String) = apply { }
        fun setPromotionApplicable(applicable: Boolean) = apply { }
        fun setDeveloperPayload(payload: String) = apply { developerPayload = payload }
        fun setGameUserId(id: String) = apply { }
        fun setQuantity(quantity: Int) = apply { this.quantity = quantity }
        fun build() = PurchaseFlowParams(productId, quantity, developerPayload)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

class ConsumeParams private constructor(val purchaseData: PurchaseData?) {
    class Builder {
        private var purchase: PurchaseData? = null
        fun setPurchaseData(purchase: PurchaseData) = apply { this.purchase = purchase }
        fun build() = ConsumeParams(purchase)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

class PurchaseClient private constructor(private val listener: PurchasesUpdatedListener?) {
    /** 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    var connectionState = 0
        private set
    val isReady: Boolean get() = connectionState == 2

    /**
     * The real client binds to the store's service and reports setup later, but this stub reports
     * success at once on the calling thread and never calls onServiceDisconnected.
     */
    fun startConnection(listener: PurchaseClientStateListener) {
        connectionState = 2
        listener.onSetupFinished(IapResult(ResponseCode.RESULT_OK))
    }

    fun endConnection() {
        connectionState = 3
    }

    fun queryProductDetailsAsync(params: ProductDetailsParams, listener: ProductDetailsListener) {
        listener.onProductDetailsResponse(IapResult(ResponseCode.RESULT_OK), params.productIdList.mapNotNull { StandInStore.product(it) })
    }

    /**
     * The real SDK opens the store's payment screen and answers later. This stub shows nothing and
     * leaves the activity unused, and the listener is called on the calling thread before this
     * returns.
     */
    fun launchPurchaseFlow(activity: Activity, params: PurchaseFlowParams) {
        val result = when {
            StandInStore.product(params.productId) == null -> IapResult(ResponseCode.RESULT_ITEM_UNAVAILABLE, "unknown product")
            synchronized(StandInStore) { StandInStore.owned.containsKey(params.productId) } ->
                IapResult(ResponseCode.RESULT_ITEM_ALREADY_OWNED, "owned and not consumed")
            !StandInStore.takePayment(params.productId) -> IapResult(ResponseCode.RESULT_USER_CANCELED, "not paid")
            else -> {
                val purchase = PurchaseData(UUID.randomUUID().toString(), params.productId, UUID.randomUUID().toString(), 0, params.quantity, params.developerPayload)
                synchronized(StandInStore) { StandInStore.owned[params.productId] = purchase }
                listener?.onPurchasesUpdated(IapResult(ResponseCode.RESULT_OK), listOf(purchase))
                return
            }
        }
        listener?.onPurchasesUpdated(result, null)
    }

    fun consumeAsync(params: ConsumeParams, listener: ConsumeListener) {
        val purchase = params.purchaseData ?: return listener.onConsumeResponse(IapResult(ResponseCode.ERROR_ILLEGAL_ARGUMENT), PurchaseData("", "", "", 0, 0, null))
        val removed = synchronized(StandInStore) {
            StandInStore.owned[purchase.productId]?.takeIf { it.purchaseToken == purchase.purchaseToken }
                ?.also { StandInStore.owned.remove(purchase.productId) }
        }
        listener.onConsumeResponse(IapResult(if (removed != null) ResponseCode.RESULT_OK else ResponseCode.RESULT_ITEM_NOT_OWNED), purchase)
    }

    /**
     * productType is ignored, so every owned purchase is listed, unlike the real SDK, which lists
     * only purchases of the given type.
     */
    fun queryPurchasesAsync(productType: String, listener: QueryPurchasesListener) {
        listener.onPurchasesResponse(IapResult(ResponseCode.RESULT_OK), synchronized(StandInStore) { StandInStore.owned.values.toList() })
    }

    fun getStoreInfoAsync(listener: StoreInfoListener) {
        listener.onStoreInfoResponse(IapResult(ResponseCode.RESULT_OK), "")
    }

    class Builder(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        /**
         * The key is ignored, so no purchase data is signature-checked, unlike the real client,
         * which uses this key to verify purchases.
         */
        fun setBase64PublicKey(key: String) = apply { }
        fun build() = PurchaseClient(listener)
    }

    companion object {
        @JvmStatic fun newBuilder(context: Context) = Builder(context)
    }
}
