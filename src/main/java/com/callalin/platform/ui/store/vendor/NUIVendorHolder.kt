package com.callalin.platform.ui.store.vendor

import android.app.Activity
import android.content.Context
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.model.NUIVendorType
import com.callalin.platform.ui.store.vendor.common.NUIVendor
import com.callalin.platform.ui.store.vendor.common.NUIVendorPurchase
import com.callalin.platform.ui.store.vendor.google.NUIGoogleVendor
import com.callalin.platform.ui.store.vendor.one.NUIOneStoreVendor

/**
 * The vendor of the store the application is sold through, chosen by the application's
 * "storeType" setting ("one" for the second store, "google" or none for Google Play). A store
 * without a vendor here gets one that refuses every call.
 */
internal class NUIVendorHolder private constructor(val type: NUIVendorType, val vendor: NUIVendor) {

    /** The vendor of a store this SDK does not sell through. */
    private object UnsupportedVendor : NUIVendor {
        override val marketType = ""
        override val version = ""
        override val internalInfo = ""
        override fun getName() = "Unsupported"
        override fun isReadyVendor() = false
        /**
         * Every call fails with the same store-not-supported error, so callers get a failed Result
         * instead of an exception.
         */
        private fun <T> refuse(): Result<T> = Result.failure(NUIStoreErrors.storeNotSupportError("The store type is not supported."))
        override suspend fun initialize(context: Context): Result<Unit> = refuse()
        override suspend fun queryProducts(productIds: List<String>): Result<List<NUIStoreProduct>> = refuse()
        override suspend fun purchase(activity: Activity, productId: String, quantity: Int, stampId: String, accountId: String): Result<NUIVendorPurchase> = refuse()
        override suspend fun consume(vendorToken: String): Result<Unit> = refuse()
        override suspend fun queryPurchases(): Result<List<NUIVendorPurchase>> = refuse()
    }

    companion object {
        private var holder: NUIVendorHolder? = null

        /**
         * Case is ignored, so "OneStore" and "onestore" match alike; an empty setting means Google
         * Play.
         */
        private fun typeOf(storeType: String): NUIVendorType = when (storeType.lowercase()) {
            "", "google", "gps" -> NUIVendorType.GOOGLE
            "one", "onestore" -> NUIVendorType.ONE
            "samsung", "galaxy" -> NUIVendorType.SAMSUNG
            else -> NUIVendorType.UNKNOWN
        }

        /** The holder for the current setting; a changed setting gets a new vendor. */
        val get: NUIVendorHolder
            /**
             * Synchronized so two callers cannot build two vendors for one setting. The cached
             * holder is kept only while its type matches the setting; a change replaces the vendor
             * and whatever state it held.
             */
            @Synchronized get() {
                val type = typeOf(NXPApplicationConfigManager.getInstance().storeType)
                holder?.takeIf { it.type == type }?.let { return it }
                // SAMSUNG and UNKNOWN both get UnsupportedVendor.
                val vendor = when (type) {
                    NUIVendorType.GOOGLE -> NUIGoogleVendor()
                    NUIVendorType.ONE -> NUIOneStoreVendor()
                    else -> UnsupportedVendor
                }
                return NUIVendorHolder(type, vendor).also { holder = it }
            }

        /**
         * An identity check against the single refusing object. This and the getters below each go
         * through get, so they may build a new vendor.
         */
        val isSupported: Boolean get() = get.vendor !== UnsupportedVendor

        val version: String get() = get.vendor.version
        val name: String get() = get.vendor.getName()
        val internalInfo: String get() = get.vendor.internalInfo
    }
}
