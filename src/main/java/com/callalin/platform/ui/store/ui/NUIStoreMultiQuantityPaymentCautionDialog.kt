/*
 * Shows an AlertDialog with a caution message and purchase and cancel buttons. The caller sets the
 * callbacks before showing it, and each button runs its own callback. The dialog cannot be
 * cancelled, so one of the two buttons always closes it.
 */
package com.callalin.platform.ui.store.ui

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle
import com.callalin.platform.ui.R

/**
 * Asks the user to agree before several of one product are bought at once.
 */
@Suppress("DEPRECATION")
class NUIStoreMultiQuantityPaymentCautionDialog : DialogFragment() {
    /**
     * Each callback is null until it is set; a button with no callback just closes the dialog.
     */
    private var purchaseButtonCallback: (() -> Unit)? = null
    private var cancelButtonCallback: (() -> Unit)? = null

    fun setPurchaseButtonCallback(callback: () -> Unit) {
        purchaseButtonCallback = callback
    }

    fun setCancelButtonCallback(callback: () -> Unit) {
        cancelButtonCallback = callback
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back presses and outside touches are ignored, so the user must choose one of the
        // buttons.
        isCancelable = false
        // The dialog is built on the fragment's own activity, and the AlertDialog closes itself
        // after either button.
        return AlertDialog.Builder(activity)
            .setMessage(R.string.nui_store_quantity_caution)
            .setPositiveButton(R.string.nui_store_purchase) { _, _ -> purchaseButtonCallback?.invoke() }
            .setNegativeButton(R.string.nui_store_cancel) { _, _ -> cancelButtonCallback?.invoke() }
            .create()
    }

    companion object {
        @JvmStatic
        fun newInstance(activity: Activity) = NUIStoreMultiQuantityPaymentCautionDialog()
    }
}
