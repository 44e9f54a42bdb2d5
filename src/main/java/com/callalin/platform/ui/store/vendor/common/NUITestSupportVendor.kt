package com.callalin.platform.ui.store.vendor.common

import android.app.Activity

/** A vendor's sandbox: raises an out-of-app payment, clears its transactions. */
internal interface NUITestSupportVendor {
    /**
     * The same calls as NUIStoreTestSupportClientInterface, on the vendor side.
     */
    suspend fun simulateOutOfAppPayment(activity: Activity, productId: String, isPromotion: Boolean): Boolean

    suspend fun clearTransactions()
}
