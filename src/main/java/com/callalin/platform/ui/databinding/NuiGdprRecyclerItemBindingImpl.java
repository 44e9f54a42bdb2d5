/*
 * Binds one terms item to a row holding a checkbox and a description text view, and keeps the
 * checkbox two-way in step with the item's checked value. setTermsItem and the observable
 * callbacks routed through onFieldChange set bits in mDirtyFlags and ask for a rebind.
 * executeBindings later takes and clears those bits under the lock, then pushes only the affected
 * values to the views. The item's description and enabled fields are observed in their own slots,
 * which are re-pointed on every read, so replacing the item or those fields keeps the views
 * current. User taps flow back through checkBoxCheckedAttrChanged into the item.
 */
package com.callalin.platform.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.BR;

public class NuiGdprRecyclerItemBindingImpl extends NuiGdprRecyclerItemBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    /**
     * Runs when the checkbox state changes and copies it into the current item. If no item is
     * bound, the change is dropped and the box keeps the state the user left it in until the next
     * bind.
     */
    private androidx.databinding.InverseBindingListener checkBoxCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of termsItem.checked
            //         is termsItem.setChecked((boolean) callbackArg_0)
            boolean callbackArg_0 = checkBox.isChecked();
            // localize variables for thread safety
            // termsItem
            com.callalin.platform.ui.auth.terms.viewmodel.NUIObservableTermsItem termsItem = mTermsItem;
            // termsItem != null
            boolean termsItemJavaLangObjectNull = false;

            termsItemJavaLangObjectNull = (termsItem) != (null);
            if (termsItemJavaLangObjectNull) {

                termsItem.setChecked(((boolean) (callbackArg_0)));
            }
        }
    };

    public NuiGdprRecyclerItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings finds three views by their layout tags: slot 0 is the root, 1 the checkbox
        // and 2 the description. There are no included layouts and no id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private NuiGdprRecyclerItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observable slots: 0 is the item, 1 its description field and 2 its enabled field,
        // matching the cases in onFieldChange.
        super(bindingComponent, root, 3
            , (android.widget.CheckBox) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // The tags used to locate these views are cleared once the views are mapped.
        this.checkBox.setTag(null);
        this.description.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Starting dirty means the first executeBindings installs the checkbox listener even
        // before any item is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting only 0x10 is still a full refresh, because 0x10 is part of each of the
                // 0x13, 0x15 and 0x19 group masks and also gates the listener setup.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the termsItem id is accepted; any other id returns false, so the caller can tell
        // the value was not applied.
        if (BR.termsItem == variableId) {
            setTermsItem((com.callalin.platform.ui.auth.terms.viewmodel.NUIObservableTermsItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTermsItem(@Nullable com.callalin.platform.ui.auth.terms.viewmodel.NUIObservableTermsItem TermsItem) {
        // Slot 0 is moved to the new item, or cleared for null, before the field is stored. Bit
        // 0x1 then forces the description, enabled and checked groups to be read again, since
        // every group mask contains 0x1.
        updateRegistration(0, TermsItem);
        this.mTermsItem = TermsItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.termsItem);
        super.requestRebind();
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The case number is the slot index that was passed to updateRegistration. Returning true
        // asks the base class for a rebind; unknown slots cause none.
        switch (localFieldId) {
        case 0 :
            return onChangeTermsItem((com.callalin.platform.ui.auth.terms.viewmodel.NUIObservableTermsItem) object, fieldId);
        case 1 :
            return onChangeTermsItemDescription((androidx.databinding.ObservableField<java.lang.CharSequence>) object, fieldId);
        case 2 :
            return onChangeTermsItemEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * A change to all properties dirties the whole item (0x1). A change of checked alone sets 0x8,
     * which only reaches the 0x19 group, so just the checkbox is refreshed. Other property ids
     * return false.
     */
    private boolean onChangeTermsItem(com.callalin.platform.ui.auth.terms.viewmodel.NUIObservableTermsItem TermsItem, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.checked) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * The field is observed as a whole, and a notification sets 0x2. That bit reaches only the
     * 0x13 text group.
     */
    private boolean onChangeTermsItemDescription(androidx.databinding.ObservableField<java.lang.CharSequence> TermsItemDescription, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * A whole-object change of enabled sets 0x4, which reaches only the 0x15 group that enables or
     * disables both views.
     */
    private boolean onChangeTermsItemEnabled(androidx.databinding.ObservableBoolean TermsItemEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared inside the lock, so a change that arrives during this
        // pass sets fresh bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // termsItem.checked
        boolean termsItemChecked = false;
        // termsItem.description
        androidx.databinding.ObservableField<java.lang.CharSequence> termsItemDescription = null;
        // termsItem.enabled
        androidx.databinding.ObservableBoolean termsItemEnabled = null;
        // termsItem
        com.callalin.platform.ui.auth.terms.viewmodel.NUIObservableTermsItem termsItem = mTermsItem;
        // termsItem.description.get()
        java.lang.CharSequence termsItemDescriptionGet = null;
        // termsItem.enabled.get()
        boolean termsItemEnabledGet = false;

        // 0x1f covers all five bits; nothing is read from the item unless at least one of them is
        // set.
        if ((dirtyFlags & 0x1fL) != 0) {


            // For example, setTermsItem sets 0x1, and 0x1 & 0x13 is non-zero, so the description
            // is read again. A description-only change sets 0x2, which also matches 0x13, but 0x2
            // & 0x15 and 0x2 & 0x19 are zero, so enabled and checked are left alone.
            if ((dirtyFlags & 0x13L) != 0) {

                    if (termsItem != null) {
                        // read termsItem.description
                        termsItemDescription = termsItem.getDescription();
                    }
                    // Slot 1 follows whichever description field the item now returns, and is
                    // cleared when the item or field is null. A null anywhere in the chain leaves
                    // the text null.
                    updateRegistration(1, termsItemDescription);


                    if (termsItemDescription != null) {
                        // read termsItem.description.get()
                        termsItemDescriptionGet = termsItemDescription.get();
                    }
            }
            if ((dirtyFlags & 0x15L) != 0) {

                    if (termsItem != null) {
                        // read termsItem.enabled
                        termsItemEnabled = termsItem.getEnabled();
                    }
                    // Slot 2 is handled the same way. A null item or field leaves enabled false,
                    // which disables both views.
                    updateRegistration(2, termsItemEnabled);


                    if (termsItemEnabled != null) {
                        // read termsItem.enabled.get()
                        termsItemEnabledGet = termsItemEnabled.get();
                    }
            }
            // checked is a plain read and not an observable field; its changes arrive through the
            // item's own 0x8 notification.
            if ((dirtyFlags & 0x19L) != 0) {

                    if (termsItem != null) {
                        // read termsItem.checked
                        termsItemChecked = termsItem.getChecked();
                    }
            }
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // With no item bound, termsItemChecked stays false and the box is unchecked.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkBox, termsItemChecked);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            // Both views share the one enabled value.
            this.checkBox.setEnabled(termsItemEnabledGet);
            this.description.setEnabled(termsItemEnabledGet);
        }
        // Only a full invalidation sets 0x10, so the inverse listener is attached once, with no
        // plain change listener beside it.
        if ((dirtyFlags & 0x10L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.checkBox, (android.widget.CompoundButton.OnCheckedChangeListener)null, checkBoxCheckedAttrChanged);
        }
        if ((dirtyFlags & 0x13L) != 0) {

            // Runs for a new item, for a replaced or notified description field, and on a full
            // refresh.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.description, termsItemDescriptionGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): termsItem
        flag 1 (0x2L): termsItem.description
        flag 2 (0x4L): termsItem.enabled
        flag 3 (0x8L): termsItem.checked
        flag 4 (0x10L): null
    flag mapping end*/
}
