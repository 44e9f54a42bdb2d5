package com.callalin.platform.ui.store

import android.app.Activity

/**
 * Calls for a vendor's test support (a sandbox that can raise an out-of-app payment or clear its
 * transactions). Vendors without it answer false or do nothing.
 */
interface NUIStoreTestSupportClientInterface {
    /**
     * The answer is whether the payment was raised; a vendor without a sandbox answers false.
     */
    suspend fun simulateOutOfAppPayment(activity: Activity, productId: String, isPromotion: Boolean): Boolean

    suspend fun clearTransactions()
}
