/*
 * Implements the store vendor, subscription pages and review request for Google Play on top of
 * GoogleStoreBillingClientHelper, which owns the billing connection. initialize registers an
 * out-of-app callback and then connects. Product and purchase queries map the helper's billing
 * objects to the store's own product and purchase types. purchase first looks up the product's
 * details, then turns each way the flow can end into either a purchase or a store error. Each
 * purchase is identified by its purchase token, which is the value consume later takes.
 */
package com.callalin.platform.ui.store.vendor.google

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.callalin.platform.ui.store.NUIGoogleStoreErrorCodeConstants
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreOutOfAppPurchasesProcessor
import com.callalin.platform.ui.store.NUIVendorErrorCodeConstants
import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.vendor.common.NUIReviewVendor
import com.callalin.platform.ui.store.vendor.common.NUISubscriptionVendor
import com.callalin.platform.ui.store.vendor.common.NUIVendor
import com.callalin.platform.ui.store.vendor.common.NUIVendorPurchase
import com.callalin.platform.ui.store.vendor.google.client.GoogleStoreBillingClientHelper
import com.callalin.platform.ui.store.vendor.google.client.GoogleStorePurchaseResult

/**
 * Google Play, through the Play billing library.
 */
internal class NUIGoogleVendor : NUIVendor, NUISubscriptionVendor, NUIReviewVendor {
    private val helper = GoogleStoreBillingClientHelper()

    override val marketType: String = "google"
    override val version: String = "7.1.1"
    /**
     * This is read on every access, so it reports the helper's connection state and country code
     * at that moment.
     */
    override val internalInfo: String
        get() = "connectionState:${helper.connectionState}, countryCode:${helper.countryCode}"

    override fun getName(): String = "GooglePlay"

    override fun isReadyVendor(): Boolean = helper.isReady

    override suspend fun initialize(context: Context): Result<Unit> {
        // The callback is registered before the connection starts. An empty list is ignored, and a
        // non-empty list only signals the out-of-app processor without passing the purchases on.
        helper.setOutOfAppPurchasesCallback(object : GoogleStoreBillingClientHelper.OutOfAppPurchasesCallback {
            override fun onPurchaseUpdated(purchases: List<Purchase>) {
                if (purchases.isNotEmpty()) NUIStoreOutOfAppPurchasesProcessor.onUpdated()
            }
        })
        return helper.startServiceConnection(context)
    }

    override suspend fun queryProducts(productIds: List<String>): Result<List<NUIStoreProduct>> =
        helper.queryProductDetails(productIds).map { list ->
            list.map { details ->
                val oneTime = details.oneTimePurchaseOfferDetails
                // A one-time product's price comes first. Otherwise the first pricing phase of the
                // first subscription offer is used. With neither, the product gets empty price
                // text, an empty currency and 0 micros.
                val phase = details.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()
                NUIStoreProduct(
                    details.productId,
                    details.title,
                    oneTime?.formattedPrice ?: phase?.formattedPrice ?: "",
                    oneTime?.priceCurrencyCode ?: phase?.priceCurrencyCode ?: "",
                    oneTime?.priceAmountMicros ?: phase?.priceAmountMicros ?: 0L,
                )
            }
        }

    override suspend fun purchase(activity: Activity, productId: String, quantity: Int, stampId: String, accountId: String): Result<NUIVendorPurchase> {
        // A failed lookup is returned unchanged. An empty answer means the id is not registered
        // with the store, so it becomes UnregisteredProduct.
        val details = helper.queryProductDetails(listOf(productId)).getOrElse { return Result.failure(it) }
            .firstOrNull() ?: return Result.failure(
                NUIStoreErrors.vendorError(NUIVendorErrorCodeConstants.UnregisteredProduct, "Unregistered product. productId:$productId")
            )
        // Only Success yields a purchase. Pending, already owned, unhandled states and a missing
        // subscription offer all become failures, and the pending and already-owned cases attach
        // the purchase to the error.
        return when (val result = helper.initiatePurchaseFlow(activity, details, accountId, stampId)) {
            is GoogleStorePurchaseResult.Success -> Result.success(result.purchase.toVendorPurchase())
            is GoogleStorePurchaseResult.Pending -> Result.failure(
                NUIStoreErrors.googleStoreError(NUIGoogleStoreErrorCodeConstants.PurchasePendingTransaction, "The purchase is pending.", result.purchase)
            )
            is GoogleStorePurchaseResult.AlreadyOwned -> Result.failure(
                NUIStoreErrors.vendorError(NUIVendorErrorCodeConstants.ItemNotConsumed, "The item is owned and not consumed.", result.purchase)
            )
            is GoogleStorePurchaseResult.Unhandled -> Result.failure(
                NUIStoreErrors.vendorUnhandledError("the purchase is in a unhandled state(${result.purchase.purchaseState}).")
            )
            is GoogleStorePurchaseResult.Failure -> Result.failure(result.error)
            GoogleStorePurchaseResult.NotAvailableSubscriptionOffer -> Result.failure(
                NUIStoreErrors.vendorError(NUIVendorErrorCodeConstants.NotAvailableToPurchase, "No subscription offer. productId:$productId")
            )
        }
    }

    /**
     * The helper's success value is dropped, leaving Unit.
     */
    override suspend fun consume(vendorToken: String): Result<Unit> = helper.consume(vendorToken).map { }

    override suspend fun queryPurchases(): Result<List<NUIVendorPurchase>> =
        helper.queryPurchases(BillingClient.ProductType.INAPP, true).map { list -> list.map { it.toVendorPurchase() } }

    /**
     * Only the first product id of a purchase is used. The purchase's JSON becomes the receipt,
     * and its token becomes the vendor token.
     */
    private fun Purchase.toVendorPurchase() = NUIVendorPurchase(products[0], quantity, originalJson, purchaseToken)

    override fun openSubscriptionManagement(activity: Activity, productId: String?) {
        // Without a product id, the general subscriptions page opens. With one, the page is
        // narrowed to that product and this app's package.
        val uri = if (productId.isNullOrEmpty()) "https://play.google.com/store/account/subscriptions"
        else "https://play.google.com/store/account/subscriptions?sku=$productId&package=${activity.packageName}"
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
    }

    override fun openPaymentMethodsManagement(activity: Activity) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/paymentmethods")))
    }

    override fun requestStoreReview(activity: Activity) {
        // Opens the app's store listing through the market scheme rather than an in-app review
        // flow. This needs an app on the device that handles that scheme.
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${activity.packageName}")))
    }
}
