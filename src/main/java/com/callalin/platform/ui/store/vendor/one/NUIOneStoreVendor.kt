/*
 * Implements the store vendor for the second store on top of OneStorePurchaseClientHelper, which
 * initialize creates; until then every store call reports not initialized. Each purchase returned
 * by purchase or queryPurchases is remembered under its token, because consume needs the original
 * purchase data rather than just the token. A successful consume drops that entry.
 */
package com.callalin.platform.ui.store.vendor.one

import android.app.Activity
import android.content.Context
import com.gaa.sdk.iap.PurchaseData
import com.callalin.core_ktx.store.NXPStorePreference
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIVendorErrorCodeConstants
import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.vendor.common.NUIVendor
import com.callalin.platform.ui.store.vendor.common.NUIVendorPurchase
import com.callalin.platform.ui.store.vendor.one.client.OneStorePurchaseClientHelper

/**
 * The second store, through its purchase SDK; its license key is the one the stamp server gave
 * at entry. It consumes by the purchase itself, so the purchases it saw are kept by token.
 */
internal class NUIOneStoreVendor : NUIVendor {
    /**
     * This is null until initialize runs, and a repeated initialize destroys the previous helper
     * before replacing it.
     */
    private var helper: OneStorePurchaseClientHelper? = null
    private val purchases = HashMap<String, PurchaseData>()

    override val marketType: String = "one"
    override val version: String = "stand-in"
    /**
     * Reports 0 while no helper exists.
     */
    override val internalInfo: String get() = "connectionState:${helper?.connectionState ?: 0}"

    override fun getName(): String = "OneStore"

    override fun isReadyVendor(): Boolean = helper?.isReady == true

    override suspend fun initialize(context: Context): Result<Unit> {
        helper?.destroy()
        // The license key is read on each initialize, so a key stored after an earlier initialize
        // only takes effect on the next one.
        return OneStorePurchaseClientHelper(NXPStorePreference.getLicenseKeyForOneStore())
            .also { helper = it }
            .startServiceConnection(context)
    }

    private fun <T> notReady(): Result<T> =
        Result.failure(NUIStoreErrors.vendorNotInitializedError("PurchaseClient is not ready. Try startServiceConnection()."))

    override suspend fun queryProducts(productIds: List<String>): Result<List<NUIStoreProduct>> {
        val client = helper ?: return notReady()
        return client.queryProductDetails(productIds).map { list ->
            list.map { NUIStoreProduct(it.productId, it.title, it.price, it.priceCurrencyCode, it.priceAmountMicros) }
        }
    }

    override suspend fun purchase(activity: Activity, productId: String, quantity: Int, stampId: String, accountId: String): Result<NUIVendorPurchase> {
        val client = helper ?: return notReady()
        return client.launchPurchaseFlow(activity, productId, quantity, stampId, accountId).map { it.toVendorPurchase() }
    }

    override suspend fun consume(vendorToken: String): Result<Unit> {
        // A token not seen by purchase or queryPurchases on this instance fails as ItemNotOwned,
        // even if the store still holds the purchase. The entry is removed only when consume
        // succeeds.
        val purchase = purchases[vendorToken] ?: return Result.failure(
            NUIStoreErrors.vendorError(NUIVendorErrorCodeConstants.ItemNotOwned, "No purchase for the token.")
        )
        return (helper ?: return notReady()).consume(purchase).map { purchases.remove(vendorToken); Unit }
    }

    override suspend fun queryPurchases(): Result<List<NUIVendorPurchase>> {
        val client = helper ?: return notReady()
        return client.queryPurchases().map { list -> list.map { it.toVendorPurchase() } }
    }

    private fun PurchaseData.toVendorPurchase(): NUIVendorPurchase {
        // Recording here makes every mapped purchase consumable, and a repeated token overwrites
        // the earlier data.
        purchases[purchaseToken] = this
        return NUIVendorPurchase(productId, quantity, originalJson, purchaseToken)
    }
}
