/*
 * Wraps ToyLog for store code. v and dd pass the message straight through. d, i and e go through
 * extensionFeature, so each categorized entry carries the store SDK version and the vendor's SDK
 * version, name and internal info, keyed by the enums' raw strings. Callers add their own entries
 * with StoreFeatureKey keys, and no state is kept between calls.
 */
package com.callalin.platform.ui.store

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.NXPLogCategory
import com.callalin.platform.ui.store.vendor.NUIVendorHolder

class NUIStoreLog {

    /**
     * rawValue is the string key written into the log features, and toString returns it so each
     * constant prints as that key.
     */
    enum class StoreFeatureKey(val rawValue: String) {
        StoreSdkVersion("storeSdkVersion"),
        StoreError("storeError"),
        StoreTransaction("storeTransaction"),
        StoreVendorSdkVersion("storeVendorSdkVersion"),
        StoreVendorName("storeVendorName"),
        StoreVendorInternalInfo("storeVendorInternalInfo"),
        StoreVendorTransaction("storeVendorTransaction"),
        StoreVendorPurchase("storeVendorPurchase"),
        StoreVendorProduct("storeVendorProduct")
        ;

        override fun toString(): String {
            return rawValue
        }
    }

    companion object {

        // Adds the SDK and vendor information to the given features; the defaults win on duplicate keys
        private fun extensionFeature(additionalFeature: Map<StoreFeatureKey, String>?): Map<String, String> {
            // The vendor values are read from NUIVendorHolder on every call, so they reflect its
            // state at the moment of logging.
            val defaultFeature: Map<StoreFeatureKey, String> = mapOf(
                StoreFeatureKey.StoreSdkVersion to NUIStoreVersion.version,
                StoreFeatureKey.StoreVendorSdkVersion to NUIVendorHolder.version,
                StoreFeatureKey.StoreVendorName to NUIVendorHolder.name,
                StoreFeatureKey.StoreVendorInternalInfo to NUIVendorHolder.internalInfo,
            )
            // A null map and an empty map both give only the four default entries.
            return if (additionalFeature.isNullOrEmpty()) {
                defaultFeature
            } else {
                // Map plus lets the right-hand entries replace equal keys. For example,
                // {StoreError to "x", StoreVendorName to "y"} yields five keys, and
                // StoreVendorName keeps the holder's name.
                additionalFeature + defaultFeature
            }.mapKeys { it.key.rawValue }
        }

        /**
         * v and dd take no category and skip extensionFeature, so their entries carry no store
         * features.
         */
        fun v(message: String) {
            ToyLog.v(message = message)
        }

        fun dd(message: String) {
            ToyLog.dd(message = message)
        }

        fun d(
            category: NXPLogCategory,
            message: String,
            extra: Map<StoreFeatureKey, String>? = null,
        ) {
            ToyLog.d(
                category = category,
                message = message,
                features = extensionFeature(extra),
            )
        }

        fun i(
            category: NXPLogCategory,
            message: String,
            extra: Map<StoreFeatureKey, String>? = null,
        ) {
            ToyLog.i(
                category = category,
                message = message,
                features = extensionFeature(extra),
            )
        }

        fun e(
            category: NXPLogCategory,
            message: String,
            extra: Map<StoreFeatureKey, String>? = null,
        ) {
            ToyLog.e(
                category = category,
                message = message,
                features = extensionFeature(extra),
            )
        }

    }

}
