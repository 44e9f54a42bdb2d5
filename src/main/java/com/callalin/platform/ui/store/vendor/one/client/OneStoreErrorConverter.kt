/*
 * Maps a result from the second store to a store error the same way as the Play converter. Cancel,
 * already owned and not owned go to the shared vendor codes. Every other listed response code is
 * matched one to one to a store-specific code, and any unlisted code becomes UnknownError. The
 * description joins the response code and the store's message, and the result object is attached
 * to the error.
 */
package com.callalin.platform.ui.store.vendor.one.client

import com.gaa.sdk.iap.IapResult
import com.gaa.sdk.iap.ResponseCode
import com.callalin.platform.ui.store.NUIOneStoreErrorCodeConstants
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIVendorErrorCodeConstants

/**
 * Turns the second store's answer into the store's error: cancel, owned and not owned into the
 * vendor band, the rest into the OneStore band. The answer is kept beneath.
 */
internal object OneStoreErrorConverter {
    fun convertCode(iapResult: IapResult): NUIStoreError {
        val description = "${iapResult.responseCode}: ${iapResult.message}"
        // Example: RESULT_ITEM_ALREADY_OWNED becomes ItemNotConsumed, the same vendor code that a
        // Play ITEM_ALREADY_OWNED gives, so an owned item reads alike from either store.
        val vendorCode = when (iapResult.responseCode) {
            ResponseCode.RESULT_USER_CANCELED -> NUIVendorErrorCodeConstants.PurchaseUserCancel
            ResponseCode.RESULT_ITEM_ALREADY_OWNED -> NUIVendorErrorCodeConstants.ItemNotConsumed
            ResponseCode.RESULT_ITEM_NOT_OWNED -> NUIVendorErrorCodeConstants.ItemNotOwned
            else -> null
        }
        if (vendorCode != null) return NUIStoreErrors.vendorError(vendorCode, description, iapResult)
        // Unlike the Play mapping, a timeout here has its own code, ServiceTimeout, rather than
        // sharing ServiceUnavailable.
        val code = when (iapResult.responseCode) {
            ResponseCode.RESULT_SERVICE_UNAVAILABLE -> NUIOneStoreErrorCodeConstants.ServiceUnavailable
            ResponseCode.RESULT_BILLING_UNAVAILABLE -> NUIOneStoreErrorCodeConstants.BillingUnavailable
            ResponseCode.RESULT_ITEM_UNAVAILABLE -> NUIOneStoreErrorCodeConstants.ItemUnavailable
            ResponseCode.RESULT_DEVELOPER_ERROR -> NUIOneStoreErrorCodeConstants.DeveloperError
            ResponseCode.RESULT_ERROR -> NUIOneStoreErrorCodeConstants.Error
            // RESULT_FAIL is reported as PurchaseFailed, whatever call produced it.
            ResponseCode.RESULT_FAIL -> NUIOneStoreErrorCodeConstants.PurchaseFailed
            ResponseCode.RESULT_NEED_LOGIN -> NUIOneStoreErrorCodeConstants.NeedLogin
            ResponseCode.RESULT_NEED_UPDATE -> NUIOneStoreErrorCodeConstants.NeedUpdate
            ResponseCode.RESULT_SECURITY_ERROR -> NUIOneStoreErrorCodeConstants.SecurityError
            ResponseCode.RESULT_BLOCKED_APP -> NUIOneStoreErrorCodeConstants.BlockedApp
            ResponseCode.RESULT_NOT_SUPPORT_SANDBOX -> NUIOneStoreErrorCodeConstants.NotSupportSandbox
            ResponseCode.ERROR_DATA_PARSING -> NUIOneStoreErrorCodeConstants.DataParsing
            ResponseCode.ERROR_SIGNATURE_VERIFICATION -> NUIOneStoreErrorCodeConstants.SignatureVerification
            ResponseCode.ERROR_ILLEGAL_ARGUMENT -> NUIOneStoreErrorCodeConstants.IllegalArgument
            ResponseCode.ERROR_UNDEFINED_CODE -> NUIOneStoreErrorCodeConstants.UndefinedCode
            ResponseCode.ERROR_SIGNATURE_NOT_VALIDATION -> NUIOneStoreErrorCodeConstants.SignatureNotValidation
            ResponseCode.ERROR_UPDATE_OR_INSTALL -> NUIOneStoreErrorCodeConstants.PaymentModuleUpdateOrInstallFailed
            ResponseCode.ERROR_SERVICE_DISCONNECTED -> NUIOneStoreErrorCodeConstants.ServiceDisconnected
            ResponseCode.ERROR_FEATURE_NOT_SUPPORTED -> NUIOneStoreErrorCodeConstants.FeatureNotSupported
            ResponseCode.ERROR_SERVICE_TIMEOUT -> NUIOneStoreErrorCodeConstants.ServiceTimeout
            ResponseCode.ERROR_CLIENT_NOT_ENABLED -> NUIOneStoreErrorCodeConstants.ClientNotEnabled
            ResponseCode.RESULT_EMERGENCY_ERROR -> NUIOneStoreErrorCodeConstants.EmergencyError
            else -> NUIOneStoreErrorCodeConstants.UnknownError
        }
        // A code that matches no case above ends here as UnknownError, and a success code passed
        // in is included in that.
        return NUIStoreErrors.oneStoreError(code, description, iapResult)
    }
}
