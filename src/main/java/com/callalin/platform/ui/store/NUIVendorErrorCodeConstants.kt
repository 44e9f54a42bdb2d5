package com.callalin.platform.ui.store

/**
 * Codes from 100200 to 100206 cover purchase and client state, and codes from 100210 to 100214
 * cover product and payment availability; 100207 to 100209 are not used.
 */
enum class NUIVendorErrorCodeConstants(val rawValue: Int) {

    /**
     * The user cancelled an inapp purchase.
     */
    PurchaseUserCancel(100200),

    /**
     * The item was not consumed.
     */
    ItemNotConsumed(100201),

    /**
     * An invalid parameter is included.
     */
    ParameterInvalid(100202),

    /**
     * An error occurred during payment.
     */
    Unhandled(100203),

    /**
     * Client has not been initialized.
     */
    NotInitialized(100204),

    /**
     * Another inapp purchase is in progress.
     */
    AnotherInProgress(100205),

    /**
     * User does not own the item.
     */
    ItemNotOwned(100206),

    /**
     * Empty product identifiers.
     */
    EmptyProductIdentifiers(100210),

    /**
     * Unregistered product.
     */
    UnregisteredProduct(100211),

    /**
     * Can't make payment in app store.
     */
    CannotMakePayment(100212),

    /**
     * Product is not available for purchase.
     */
    NotAvailableToPurchase(100213),

    /**
     * Purchase is pending.
     */
    PurchasePending(100214),
}
