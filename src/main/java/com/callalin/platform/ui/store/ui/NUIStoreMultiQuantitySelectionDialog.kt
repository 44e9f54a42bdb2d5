/*
 * A non-cancellable DialogFragment that hosts a quantity selection view in a plain Dialog. The
 * view's purchase and cancel actions close the dialog first and then run the callback the caller
 * set. The upper limit travels in the fragment's arguments, set by newInstance.
 */
package com.callalin.platform.ui.store.ui

import android.app.Activity
import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle
import com.callalin.platform.ui.store.ui.view.NUIStoreMultiQuantitySelectionView

/**
 * Lets the user pick how many of a product to buy, from 1 to the most the store sells at once,
 * on NUIStoreMultiQuantitySelectionView.
 */
@Suppress("DEPRECATION")
class NUIStoreMultiQuantitySelectionDialog : DialogFragment() {
    /**
     * The purchase callback receives the picked quantity; either callback may be left null.
     */
    private var purchaseButtonCallback: ((Int) -> Unit)? = null
    private var cancelButtonCallback: (() -> Unit)? = null

    fun setPurchaseButtonCallback(callback: (Int) -> Unit) {
        purchaseButtonCallback = callback
    }

    fun setCancelButtonCallback(callback: () -> Unit) {
        cancelButtonCallback = callback
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back presses and outside touches are ignored, so only the view's two actions close the
        // dialog.
        isCancelable = false
        // A missing argument falls back to a maximum of 1. Each action dismisses the dialog before
        // running its callback.
        val view = NUIStoreMultiQuantitySelectionView(
            activity,
            arguments?.getInt(KEY_MAX_QUANTITY, 1) ?: 1,
            onPurchase = { quantity -> dismiss(); purchaseButtonCallback?.invoke(quantity) },
            onCancel = { dismiss(); cancelButtonCallback?.invoke() },
        )
        // The view is hosted in a plain Dialog, not an AlertDialog, so the view draws its own
        // buttons.
        return Dialog(activity).apply { setContentView(view) }
    }

    companion object {
        private const val KEY_MAX_QUANTITY = "maxQuantity"

        @JvmStatic
        fun newInstance(activity: Activity, maxQuantity: Int) = NUIStoreMultiQuantitySelectionDialog().apply {
            // The maximum is kept in the arguments Bundle, where onCreateDialog reads it back.
            arguments = Bundle().apply { putInt(KEY_MAX_QUANTITY, maxQuantity) }
        }
    }
}
