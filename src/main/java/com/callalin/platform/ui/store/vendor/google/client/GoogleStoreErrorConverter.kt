/*
 * Maps a Play billing result to a store error in two passes. Three response codes shared with
 * other stores go to the vendor error codes, and every other code goes to a Google-specific code.
 * The description joins the numeric code and the debug message, and the original result is
 * attached to the error.
 */
package com.callalin.platform.ui.store.vendor.google.client

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.callalin.platform.ui.store.NUIGoogleStoreErrorCodeConstants
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIVendorErrorCodeConstants

/**
 * Turns a Play billing answer into the store's error: the answers every vendor has (cancel, owned,
 * not owned) into the vendor band, the rest into the Google band. The answer is kept beneath.
 */
internal object GoogleStoreErrorConverter {
    fun convertCode(billingResult: BillingResult): NUIStoreError {
        val description = "${billingResult.responseCode}: ${billingResult.debugMessage}"
        // Example: USER_CANCELED yields PurchaseUserCancel through vendorError, and the second
        // when is never reached.
        val vendorCode = when (billingResult.responseCode) {
            BillingResponseCode.USER_CANCELED -> NUIVendorErrorCodeConstants.PurchaseUserCancel
            BillingResponseCode.ITEM_ALREADY_OWNED -> NUIVendorErrorCodeConstants.ItemNotConsumed
            BillingResponseCode.ITEM_NOT_OWNED -> NUIVendorErrorCodeConstants.ItemNotOwned
            else -> null
        }
        if (vendorCode != null) return NUIStoreErrors.vendorError(vendorCode, description, billingResult)
        // This is reached only for codes outside the three above. Any code not listed here, OK
        // included, falls to UnknownError.
        val code = when (billingResult.responseCode) {
            // A timeout is not told apart from an unavailable service; both give
            // ServiceUnavailable.
            BillingResponseCode.SERVICE_UNAVAILABLE, BillingResponseCode.SERVICE_TIMEOUT -> NUIGoogleStoreErrorCodeConstants.ServiceUnavailable
            BillingResponseCode.BILLING_UNAVAILABLE -> NUIGoogleStoreErrorCodeConstants.BillingUnavailable
            BillingResponseCode.ITEM_UNAVAILABLE -> NUIGoogleStoreErrorCodeConstants.ItemUnavailable
            BillingResponseCode.DEVELOPER_ERROR -> NUIGoogleStoreErrorCodeConstants.DeveloperError
            BillingResponseCode.ERROR -> NUIGoogleStoreErrorCodeConstants.Error
            BillingResponseCode.NETWORK_ERROR -> NUIGoogleStoreErrorCodeConstants.NetworkError
            BillingResponseCode.FEATURE_NOT_SUPPORTED -> NUIGoogleStoreErrorCodeConstants.FeatureNotSupported
            BillingResponseCode.SERVICE_DISCONNECTED -> NUIGoogleStoreErrorCodeConstants.ServiceDisconnected
            else -> NUIGoogleStoreErrorCodeConstants.UnknownError
        }
        return NUIStoreErrors.googleStoreError(code, description, billingResult)
    }
}
