/*
 * Builds the quantity picker's content as a frame holding one data-bound layout. The binding is
 * created on the inflated view and added as the only child, then a ViewModel filled with strings
 * and a single click listener is bound to it. The stepper's maximum and the label's upper bound
 * both use maxQuantity raised to at least 1, so a zero or negative maximum still allows a quantity
 * of 1. A click on the purchase button passes the stepper's current value to onPurchase.
 */
package com.callalin.platform.ui.store.ui.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.ObservableField
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.databinding.NuiStoreMultiQuantitySelectionViewBinding
import com.callalin.platform.ui.databinding.NuiStoreMultiQuantitySelectionViewBindingImpl

/**
 * The quantity picker's content: a description, a stepper from 1 to [maxQuantity], and cancel and
 * purchase buttons, through its data binding.
 */
class NUIStoreMultiQuantitySelectionView(
    context: Context,
    maxQuantity: Int,
    private val onPurchase: (Int) -> Unit,
    private val onCancel: () -> Unit,
) : FrameLayout(context) {

    /**
     * The fields are observable so the layout's binding expressions read them; init sets each one
     * once, before setViewModel.
     */
    class ViewModel {
        val headerDescription = ObservableField<String>()
        val quantityLabel = ObservableField<String>()
        val purchaseButtonText = ObservableField<String>()
        val cancelButtonText = ObservableField<String>()
        val onClickListener = ObservableField<NUIClickListener>()
        val onStepperValueChangedListener = ObservableField<NUIStepper.OnStepperValueChangedListener>()
    }

    // The library's mapper does not list this layout, so the binding is made on the inflated view.
    val binding: NuiStoreMultiQuantitySelectionViewBinding = NuiStoreMultiQuantitySelectionViewBindingImpl(
        null,
        LayoutInflater.from(context).inflate(R.layout.nui_store_multi_quantity_selection_view, this, false),
    )

    init {
        addView(binding.root)
        binding.mqSelectionStepper.maxValue = maxOf(1, maxQuantity)
        val viewModel = ViewModel().apply {
            headerDescription.set(context.getString(R.string.nui_store_quantity_title))
            // Example: maxQuantity 0 gives the label the arguments 1 and 1, the same bound the
            // stepper uses.
            quantityLabel.set(context.getString(R.string.nui_store_quantity_label, 1, maxOf(1, maxQuantity)))
            purchaseButtonText.set(context.getString(R.string.nui_store_purchase))
            cancelButtonText.set(context.getString(R.string.nui_store_cancel))
            onClickListener.set(object : NUIClickListener() {
                override fun onSwallowClick(view: View) {
                    // Any view id other than purchase_button counts as cancel, so every other
                    // click sent to this listener ends in onCancel.
                    if (view.id == R.id.purchase_button) onPurchase(binding.mqSelectionStepper.value) else onCancel()
                }
            })
        }
        binding.setViewModel(viewModel)
        // Applies the bound values now rather than on the next frame, so the texts are shown as
        // soon as the view is built.
        binding.executePendingBindings()
    }
}
