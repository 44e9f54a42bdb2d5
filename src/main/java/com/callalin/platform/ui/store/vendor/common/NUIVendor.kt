package com.callalin.platform.ui.store.vendor.common

import android.app.Activity
import android.content.Context
import com.callalin.platform.ui.store.model.NUIStoreProduct

/**
 * A store the application sells through: connects, lists products, takes a payment, consumes it
 * and lists the purchases not consumed yet.
 */
internal interface NUIVendor {
    /** The market's name for the stamp server. */
    val marketType: String
    val version: String
    val internalInfo: String

    fun getName(): String

    /**
     * UnsupportedVendor answers false.
     */
    fun isReadyVendor(): Boolean

    suspend fun initialize(context: Context): Result<Unit>

    suspend fun queryProducts(productIds: List<String>): Result<List<NUIStoreProduct>>

    /** Pays for [productId]; [stampId] and [accountId] tie the payment to the stamp issued for it. */
    suspend fun purchase(activity: Activity, productId: String, quantity: Int, stampId: String, accountId: String): Result<NUIVendorPurchase>

    /**
     * Consuming lets the product be bought again; an unconsumed purchase is listed by
     * queryPurchases for a later restore.
     */
    suspend fun consume(vendorToken: String): Result<Unit>

    /**
     * Restore runs one order for each purchase listed here.
     */
    suspend fun queryPurchases(): Result<List<NUIVendorPurchase>>
}
