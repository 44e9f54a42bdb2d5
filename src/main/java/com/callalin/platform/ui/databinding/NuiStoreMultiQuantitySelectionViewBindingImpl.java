/*
 * Connects the multi-quantity selection dialog's views to its ViewModel: four observable strings
 * feed the header description, the quantity label and the two button captions, and the buttons and
 * stepper forward events back to listeners held in the ViewModel. Setting the model, or a change
 * in any tracked string, ORs a bit into mDirtyFlags and requests a rebind; executeBindings later
 * takes and clears those bits and refreshes only the views they cover. Clicks and stepper changes
 * arrive through three callback objects made in the constructor, whose source ids pick the branch
 * in the _internalCallback methods. Listeners are looked up in the ViewModel when an event
 * happens, not at bind time.
 */
package com.callalin.platform.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.generated.callback.OnClickListener;
import com.callalin.platform.ui.generated.callback.OnStepperValueChangedListener;

public class NuiStoreMultiQuantitySelectionViewBindingImpl extends NuiStoreMultiQuantitySelectionViewBinding implements OnClickListener.Listener, OnStepperValueChangedListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Gives each view that has an id but no binding expression a fixed slot, 6 to 9, in the array
     * mapBindings fills; the casts in the private constructor depend on these exact indices.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.mq_selection_dialog, 6);
        sViewsWithIds.put(R.id.mq_selection_separator, 7);
        sViewsWithIds.put(R.id.mq_selection_layout, 8);
        sViewsWithIds.put(R.id.button_layout, 9);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    /**
     * Stepper callback with source id 1; it is installed through NUIStepper's static setter only
     * on a full rebind.
     */
    @Nullable
    private final com.callalin.platform.ui.store.ui.view.NUIStepper.OnStepperValueChangedListener mCallback3;
    /**
     * Cancel-button callback with source id 2; the purchase button's callback uses id 3.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback4;

    /**
     * Binds to an already-inflated root; mapBindings walks the hierarchy once and returns ten
     * slots, the tagged bound views in 0 to 5 and the id-only views in 6 to 9.
     */
    public NuiStoreMultiQuantitySelectionViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private NuiStoreMultiQuantitySelectionViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observable slots, one per ViewModel string field registered under
        // local ids 0 to 3 in executeBindings.
        super(bindingComponent, root, 4
            , (androidx.constraintlayout.helper.widget.Flow) bindings[9]
            , (android.widget.Button) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (androidx.constraintlayout.helper.widget.Flow) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[7]
            , (com.callalin.platform.ui.store.ui.view.NUIStepper) bindings[3]
            , (android.widget.Button) bindings[5]
            );
        // Clearing the tags removes the markers the layout used to locate the bound views, leaving
        // the tags free for other use.
        this.cancelButton.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mqSelectionHeaderDescription.setTag(null);
        this.mqSelectionQuantityLabel.setTag(null);
        this.mqSelectionStepper.setTag(null);
        this.purchaseButton.setTag(null);
        // Links this binding to the root view so that binding lookups on that view return this
        // instance.
        setRootTag(root);
        // listeners
        mCallback5 = new OnClickListener(this, 3);
        mCallback3 = new OnStepperValueChangedListener(this, 1);
        mCallback4 = new OnClickListener(this, 2);
        // Marks the binding for a full pass and schedules it; the views receive no text or
        // listeners until that pass runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x20 is set, yet it lies in every mask tested in executeBindings (0x31,
                // 0x32, 0x34, 0x38 and 0x20), so one pass rereads all four strings and reattaches
                // all three listeners.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including one from a change that arrived after
            // executeBindings cleared the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.viewModel is accepted; any other id returns false, telling the caller that this
        // layout has no such variable. A value of the wrong type fails the cast with
        // ClassCastException.
        if (BR.viewModel == variableId) {
            setViewModel((com.callalin.platform.ui.store.ui.view.NUIStoreMultiQuantitySelectionView.ViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.callalin.platform.ui.store.ui.view.NUIStoreMultiQuantitySelectionView.ViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x10 is in all four text masks but not in 0x20, so a new model refreshes and
            // re-registers the strings without reattaching the click and stepper listeners.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration in executeBindings: 0 cancel text,
        // 1 quantity label, 2 header description, 3 purchase text.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelCancelButtonText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelQuantityLabel((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelHeaderDescription((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelPurchaseButtonText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelCancelButtonText(androidx.databinding.ObservableField<java.lang.String> ViewModelCancelButtonText, int fieldId) {
        // ObservableField.set reports its change with BR._all; any other field id is ignored and
        // returns false, so no rebind is requested.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeViewModelQuantityLabel(androidx.databinding.ObservableField<java.lang.String> ViewModelQuantityLabel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeViewModelHeaderDescription(androidx.databinding.ObservableField<java.lang.String> ViewModelHeaderDescription, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeViewModelPurchaseButtonText(androidx.databinding.ObservableField<java.lang.String> ViewModelPurchaseButtonText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and zeroed under the lock, so a change arriving during this
            // pass sets fresh bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelPurchaseButtonTextGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelPurchaseButtonText = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelHeaderDescription = null;
        com.callalin.platform.ui.store.ui.view.NUIStoreMultiQuantitySelectionView.ViewModel viewModel = mViewModel;
        java.lang.String viewModelQuantityLabelGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelQuantityLabel = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelCancelButtonText = null;
        java.lang.String viewModelCancelButtonTextGet = null;
        java.lang.String viewModelHeaderDescriptionGet = null;

        // Each block below rereads one field when its own bit, the model bit 0x10 or the
        // full-rebind bit 0x20 is set. For example, a quantity-label change sets 0x2, so only the
        // 0x32 block and its matching setText run.
        if ((dirtyFlags & 0x3fL) != 0) {


            if ((dirtyFlags & 0x31L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.cancelButtonText
                        viewModelCancelButtonText = viewModel.getCancelButtonText();
                    }
                    // Runs even when viewModel is null, so slot 0 then observes nothing and the
                    // old model's field stops causing rebinds; slots 1 to 3 behave the same way.
                    updateRegistration(0, viewModelCancelButtonText);


                    // A null model or a null field leaves the string null, and the caption is then
                    // set to null.
                    if (viewModelCancelButtonText != null) {
                        // read viewModel.cancelButtonText.get()
                        viewModelCancelButtonTextGet = viewModelCancelButtonText.get();
                    }
            }
            if ((dirtyFlags & 0x32L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.quantityLabel
                        viewModelQuantityLabel = viewModel.getQuantityLabel();
                    }
                    updateRegistration(1, viewModelQuantityLabel);


                    if (viewModelQuantityLabel != null) {
                        // read viewModel.quantityLabel.get()
                        viewModelQuantityLabelGet = viewModelQuantityLabel.get();
                    }
            }
            if ((dirtyFlags & 0x34L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.headerDescription
                        viewModelHeaderDescription = viewModel.getHeaderDescription();
                    }
                    updateRegistration(2, viewModelHeaderDescription);


                    if (viewModelHeaderDescription != null) {
                        // read viewModel.headerDescription.get()
                        viewModelHeaderDescriptionGet = viewModelHeaderDescription.get();
                    }
            }
            if ((dirtyFlags & 0x38L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.purchaseButtonText
                        viewModelPurchaseButtonText = viewModel.getPurchaseButtonText();
                    }
                    updateRegistration(3, viewModelPurchaseButtonText);


                    if (viewModelPurchaseButtonText != null) {
                        // read viewModel.purchaseButtonText.get()
                        viewModelPurchaseButtonTextGet = viewModelPurchaseButtonText.get();
                    }
            }
        }
        // Listeners are attached only when bit 0x20 is set, which the constructor's invalidateAll
        // ensures for the first pass.
        if ((dirtyFlags & 0x20L) != 0) {

            this.cancelButton.setOnClickListener(mCallback4);
            com.callalin.platform.ui.store.ui.view.NUIStepper.setStepperValueChangedListener(this.mqSelectionStepper, mCallback3);
            this.purchaseButton.setOnClickListener(mCallback5);
        }
        // Text is written only for the bits that caused the matching read above;
        // TextViewBindingAdapter.setText also skips the write when the text is unchanged.
        if ((dirtyFlags & 0x31L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cancelButton, viewModelCancelButtonTextGet);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mqSelectionHeaderDescription, viewModelHeaderDescriptionGet);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mqSelectionQuantityLabel, viewModelQuantityLabelGet);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.purchaseButton, viewModelPurchaseButtonTextGet);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel.onClickListener.get()
        com.callalin.platform.ui.base.NUIClickListener viewModelOnClickListenerGet = null;
        // viewModel.onClickListener
        androidx.databinding.ObservableField<com.callalin.platform.ui.base.NUIClickListener> viewModelOnClickListener = null;
        // viewModel
        com.callalin.platform.ui.store.ui.view.NUIStoreMultiQuantitySelectionView.ViewModel viewModel = mViewModel;
        // viewModel.onClickListener != null
        boolean viewModelOnClickListenerJavaLangObjectNull_1 = false;
        // viewModel.onClickListener.get() != null
        boolean viewModelOnClickListenerGetJavaLangObjectNull = false;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // Source id 2 is the cancel button and 3 is the purchase button. Both go to the same
        // ViewModel click listener, which tells them apart by the view it receives. A null
        // viewModel, onClickListener field or field value drops the click without error.
        switch(sourceId) {
            case 2: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // viewModel.onClickListener
                    viewModelOnClickListener = viewModel.getOnClickListener();

                    // viewModel.onClickListener != null
                    viewModelOnClickListenerJavaLangObjectNull_1 = (viewModelOnClickListener) != (null);
                    if (viewModelOnClickListenerJavaLangObjectNull_1) {


                        // viewModel.onClickListener.get()
                        viewModelOnClickListenerGet = viewModelOnClickListener.get();

                        // viewModel.onClickListener.get() != null
                        viewModelOnClickListenerGetJavaLangObjectNull = (viewModelOnClickListenerGet) != (null);
                        if (viewModelOnClickListenerGetJavaLangObjectNull) {


                            // viewModel.onClickListener.get().onClick(cancelButton)
                            viewModelOnClickListenerGet.onClick(cancelButton);
                        }
                    }
                }
                break;
            }
            case 3: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // viewModel.onClickListener
                    viewModelOnClickListener = viewModel.getOnClickListener();

                    // viewModel.onClickListener != null
                    viewModelOnClickListenerJavaLangObjectNull_1 = (viewModelOnClickListener) != (null);
                    if (viewModelOnClickListenerJavaLangObjectNull_1) {


                        // viewModel.onClickListener.get()
                        viewModelOnClickListenerGet = viewModelOnClickListener.get();

                        // viewModel.onClickListener.get() != null
                        viewModelOnClickListenerGetJavaLangObjectNull = (viewModelOnClickListenerGet) != (null);
                        if (viewModelOnClickListenerGetJavaLangObjectNull) {


                            // viewModel.onClickListener.get().onClick(purchaseButton)
                            viewModelOnClickListenerGet.onClick(purchaseButton);
                        }
                    }
                }
                break;
            }
        }
    }
    /**
     * Called back by mCallback3. sourceId is not checked, and the listener always receives
     * mqSelectionStepper rather than callbackArg_0.
     */
    public final void _internalCallbackOnStepperValueChanged(int sourceId , com.callalin.platform.ui.store.ui.view.NUIStepper callbackArg_0) {
        // localize variables for thread safety
        // viewModel.onStepperValueChangedListener != null
        boolean viewModelOnStepperValueChangedListenerJavaLangObjectNull = false;
        // viewModel.onStepperValueChangedListener.get()
        com.callalin.platform.ui.store.ui.view.NUIStepper.OnStepperValueChangedListener viewModelOnStepperValueChangedListenerGet = null;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        com.callalin.platform.ui.store.ui.view.NUIStoreMultiQuantitySelectionView.ViewModel viewModel = mViewModel;
        // viewModel.onStepperValueChangedListener.get() != null
        boolean viewModelOnStepperValueChangedListenerGetJavaLangObjectNull = false;
        // viewModel.onStepperValueChangedListener
        androidx.databinding.ObservableField<com.callalin.platform.ui.store.ui.view.NUIStepper.OnStepperValueChangedListener> viewModelOnStepperValueChangedListener = null;



        // viewModel != null
        viewModelJavaLangObjectNull = (viewModel) != (null);
        // The listener is fetched from the current mViewModel at each value change, so replacing
        // it in the ObservableField takes effect without a rebind; a null anywhere in the chain
        // drops the event.
        if (viewModelJavaLangObjectNull) {


            // viewModel.onStepperValueChangedListener
            viewModelOnStepperValueChangedListener = viewModel.getOnStepperValueChangedListener();

            // viewModel.onStepperValueChangedListener != null
            viewModelOnStepperValueChangedListenerJavaLangObjectNull = (viewModelOnStepperValueChangedListener) != (null);
            if (viewModelOnStepperValueChangedListenerJavaLangObjectNull) {


                // viewModel.onStepperValueChangedListener.get()
                viewModelOnStepperValueChangedListenerGet = viewModelOnStepperValueChangedListener.get();

                // viewModel.onStepperValueChangedListener.get() != null
                viewModelOnStepperValueChangedListenerGetJavaLangObjectNull = (viewModelOnStepperValueChangedListenerGet) != (null);
                if (viewModelOnStepperValueChangedListenerGetJavaLangObjectNull) {


                    // viewModel.onStepperValueChangedListener.get().onStepperValueChanged(mqSelectionStepper)
                    viewModelOnStepperValueChangedListenerGet.onStepperValueChanged(mqSelectionStepper);
                }
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.cancelButtonText
        flag 1 (0x2L): viewModel.quantityLabel
        flag 2 (0x4L): viewModel.headerDescription
        flag 3 (0x8L): viewModel.purchaseButtonText
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
    flag mapping end*/
}
