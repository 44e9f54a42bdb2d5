package com.callalin.platform.ui.store.ui

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle
import android.widget.NumberPicker
import com.callalin.platform.ui.R

/**
 * Lets the user pick how many of a product to buy, from 1 to the most the store sells at once.
 */
@Suppress("DEPRECATION")
class NUIStoreMultiQuantitySelectionDialog : DialogFragment() {
    private var purchaseButtonCallback: ((Int) -> Unit)? = null
    private var cancelButtonCallback: (() -> Unit)? = null

    fun setPurchaseButtonCallback(callback: (Int) -> Unit) {
        purchaseButtonCallback = callback
    }

    fun setCancelButtonCallback(callback: () -> Unit) {
        cancelButtonCallback = callback
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = false
        val picker = NumberPicker(activity).apply {
            minValue = 1
            maxValue = arguments?.getInt(KEY_MAX_QUANTITY, 1)?.coerceAtLeast(1) ?: 1
        }
        return AlertDialog.Builder(activity)
            .setTitle(R.string.nui_store_quantity_title)
            .setView(picker)
            .setPositiveButton(R.string.nui_store_purchase) { _, _ -> purchaseButtonCallback?.invoke(picker.value) }
            .setNegativeButton(R.string.nui_store_cancel) { _, _ -> cancelButtonCallback?.invoke() }
            .create()
    }

    companion object {
        private const val KEY_MAX_QUANTITY = "maxQuantity"

        @JvmStatic
        fun newInstance(activity: Activity, maxQuantity: Int) = NUIStoreMultiQuantitySelectionDialog().apply {
            arguments = Bundle().apply { putInt(KEY_MAX_QUANTITY, maxQuantity) }
        }
    }
}
