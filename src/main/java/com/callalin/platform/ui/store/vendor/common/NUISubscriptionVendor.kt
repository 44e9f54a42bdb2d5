package com.callalin.platform.ui.store.vendor.common

import android.app.Activity

/** A vendor that sells subscriptions and shows the user's subscriptions and payment methods. */
internal interface NUISubscriptionVendor {
    /**
     * productId may be null; neither call returns a result to the caller.
     */
    fun openSubscriptionManagement(activity: Activity, productId: String?)

    fun openPaymentMethodsManagement(activity: Activity)
}
