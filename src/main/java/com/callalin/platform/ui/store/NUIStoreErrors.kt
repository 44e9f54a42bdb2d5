/*
 * Builds each NUIStoreError the store raises by pairing a code from one of the store's code enums
 * with a description. Most factories take the text from the caller. The stamp, vendor, Google and
 * one-store factories can also keep the error they came from as underlyingError, so a caller can
 * still reach the first cause.
 */
package com.callalin.platform.ui.store

import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core_ktx.core.networking.NXPError

/**
 * The store's errors, each with its code from the store's bands (general, billing, vendor, Google).
 */
internal object NUIStoreErrors {
    /** A stamp server error keeps its own code and text; the error itself is kept beneath. */
    fun stampError(error: NXPError): NUIStoreError =
        NUIStoreError(error.errorCode, error.errorText, error.errorDetail, underlyingError = error)

    /** The stamp server answered with something unreadable. */
    fun serverResponseInvalidError(): NUIStoreError =
        NUIStoreError(NXToyErrorCode.PARSE_ERR1.code, "The server response is invalid.")

    /**
     * NUIStore's client answers with this error until initialize has run.
     */
    fun storeInitializeFailError(description: String): NUIStoreError =
        NUIStoreError(NUIStoreErrorCodeConstants.InitializeFailed.rawValue, description)

    /**
     * QuantityCheckState raises this when the requested quantity breaks the product's rules.
     */
    fun billingParameterInvalidError(description: String): NUIStoreError =
        NUIStoreError(NUIBillingErrorCodeConstants.ParameterInvalid.rawValue, description)

    /**
     * The fixed text tells of an order that reached a fail state with no error attached to it.
     */
    fun billingInvalidFailStateError(): NUIStoreError =
        NUIStoreError(NUIBillingErrorCodeConstants.InvalidFailState.rawValue, "The order ended in a fail state without an error.")

    /**
     * This is the plain-text cancel; NUIStoreLocalizedErrors has a version whose message comes
     * from the resources.
     */
    fun vendorPurchaseUserCancelError(description: String): NUIStoreError =
        NUIStoreError(NUIVendorErrorCodeConstants.PurchaseUserCancel.rawValue, description)

    fun vendorNotInitializedError(description: String): NUIStoreError =
        NUIStoreError(NUIVendorErrorCodeConstants.NotInitialized.rawValue, description)

    fun vendorUnhandledError(description: String): NUIStoreError =
        NUIStoreError(NUIVendorErrorCodeConstants.Unhandled.rawValue, description)

    /**
     * Takes any vendor code. The billing handler uses it for EmptyProductIdentifiers and
     * NotAvailableToPurchase.
     */
    fun vendorError(code: NUIVendorErrorCodeConstants, description: String, underlyingError: Any? = null): NUIStoreError =
        NUIStoreError(code.rawValue, description, underlyingError = underlyingError)

    /**
     * NUIStore.initialize raises this when NUIVendorHolder.isSupported is false.
     */
    fun storeNotSupportError(description: String): NUIStoreError =
        NUIStoreError(NUIStoreErrorCodeConstants.NotSupport.rawValue, description)

    /**
     * Google and one-store errors keep their own code bands. underlyingError is null unless the
     * caller passes one.
     */
    fun googleStoreError(code: NUIGoogleStoreErrorCodeConstants, description: String, underlyingError: Any? = null): NUIStoreError =
        NUIStoreError(code.rawValue, description, underlyingError = underlyingError)

    fun oneStoreError(code: NUIOneStoreErrorCodeConstants, description: String, underlyingError: Any? = null): NUIStoreError =
        NUIStoreError(code.rawValue, description, underlyingError = underlyingError)
}
