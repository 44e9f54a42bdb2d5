package com.callalin.platform.ui.store.vendor.common

import android.app.Activity

/** A vendor that can ask the user to review the application. */
internal interface NUIReviewVendor {
    /**
     * Returns nothing, so callers cannot tell whether the review was shown.
     */
    fun requestStoreReview(activity: Activity)
}
