package com.callalin.platform.ui.store

import android.app.Activity

/**
 * A delegate that provides view management when a store'sdk event occurs.
 */
interface NUIStoreViewDelegate {

    /**
     * @param activity context
     * @param maxQuantity maximum product count
     * @return Result<Int> Procedure continues when the Result is successful, and terminates when it fails.
     */
    suspend fun showMultiQuantitySelectionDialog(activity: Activity, maxQuantity: Int) : Result<Int>

    /**
     * @param activity context
     * @param maxQuantity maximum product count
     * @return Result Procedure continues when the Result is successful, and terminates when it fails.
     */
    suspend fun showMultiQuantityPaymentCautionDialog(activity: Activity, maxQuantity: Int) : Result<Unit>

}
