/*
 * Lists how a Play purchase flow ended. Four outcomes carry the Purchase, Failure carries a store
 * error, and a missing subscription offer carries nothing, so it is a single object.
 */
package com.callalin.platform.ui.store.vendor.google.client

import com.android.billingclient.api.Purchase
import com.callalin.platform.ui.store.NUIStoreError

/**
 * How a purchase flow ended.
 */
internal sealed class GoogleStorePurchaseResult {
    class Success(val purchase: Purchase) : GoogleStorePurchaseResult()
    class Pending(val purchase: Purchase) : GoogleStorePurchaseResult()
    class Unhandled(val purchase: Purchase) : GoogleStorePurchaseResult()
    class AlreadyOwned(val purchase: Purchase) : GoogleStorePurchaseResult()
    class Failure(val error: NUIStoreError) : GoogleStorePurchaseResult()
    object NotAvailableSubscriptionOffer : GoogleStorePurchaseResult()
}
