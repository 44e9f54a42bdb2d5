/*
 * Connects a view model to the views of this layout. A period label shows the model's date string,
 * and a RecyclerView shows its transaction list, swapped with an empty-state container according
 * to the item count. Changes are tracked in mDirtyFlags, one bit per source: 0x1 for the
 * transaction LiveData, 0x2 for the date LiveData, 0x4 for the model, and 0x8 for full
 * invalidation. setVm, invalidateAll and the LiveData callbacks set bits and request a rebind;
 * executeBindings then takes and clears the bits and updates only the views they affect. Every
 * method touches the flags only while holding the instance lock.
 */
package io.lorralor.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import io.lorralor.android.R;

public class ActivityNexonCashBindingImpl extends ActivityNexonCashBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Puts the two id-only views in slots 4 and 5 of the six-slot bindings array. The
        // constructor reads slots 0 to 3 for the root, the period text, the list and the
        // empty-state container.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar_layout, 4);
        sViewsWithIds.put(R.id.placeholder_title, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView3;

    public ActivityNexonCashBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityNexonCashBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the count of observed local fields: the two LiveData sources with local ids 0
        // and 1, which onFieldChange handles.
        super(bindingComponent, root, 2
            , (io.lorralor.android.custom.widget.LorralorTextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (io.lorralor.sdk.common.custom.widget.MTKNavigationBarLayout) bindings[4]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.queryPeriod.setTag(null);
        this.rvNexonCash.setTag(null);
        setRootTag(root);
        // Marks everything dirty so that the first pass fills every view even before a model is
        // set. With vm null the size stays 0, so the empty container is shown and the list is
        // hidden.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing; 0x8 alone is enough because it falls in both the 0xd
                // and 0xe masks, so every view is refreshed.
                mDirtyFlags = 0x8L;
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
        // Only id 37 is accepted, the same id that setVm passes to notifyPropertyChanged. Any
        // other id returns false, telling the caller the variable is not part of this binding.
        boolean variableSet = true;
        if (37 == variableId) {
            setVm((io.lorralor.android.ui.menu.payout.nexon.NexonCashViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x4 falls in both masks, so the next pass re-reads both LiveData sources and moves the
     * observers onto the new model's instances.
     */
    public void setVm(@Nullable io.lorralor.android.ui.menu.payout.nexon.NexonCashViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId matches the index given to updateLiveDataRegistration: 0 for the
        // transactions and 1 for the date string. Any other index returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeVmTransactionItems((androidx.lifecycle.MutableLiveData<java.util.List<io.lorralor.android.ui.menu.payout.nexon.model.NexonTransaction>>) object, fieldId);
            case 1 :
                return onChangeVmQDateStr((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmTransactionItems(androidx.lifecycle.MutableLiveData<java.util.List<io.lorralor.android.ui.menu.payout.nexon.model.NexonTransaction>> VmTransactionItems, int fieldId) {
        // Only field id 0 marks the bit; a change reported under any other id returns false and
        // leaves the flags untouched.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmQDateStr(androidx.lifecycle.MutableLiveData<java.lang.String> VmQDateStr, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so a change that arrives while the views are
        // being updated sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.util.List<io.lorralor.android.ui.menu.payout.nexon.model.NexonTransaction> vmTransactionItemsGetValue = null;
        boolean vmEmptyContent = false;
        java.lang.String vmQDateStrGetValue = null;
        io.lorralor.android.ui.menu.payout.nexon.NexonCashViewModel vm = mVm;
        androidx.lifecycle.LiveData<java.lang.String> vmQDateStr = null;
        int vmItemsValueSize = 0;
        androidx.lifecycle.LiveData<java.util.List<io.lorralor.android.ui.menu.payout.nexon.model.NexonTransaction>> vmTransactionItems = null;
        boolean vmItemsCount0Int = false;

        // 0xd selects the list work (0x1, 0x4 or 0x8) and 0xe selects the date work (0x2, 0x4 or
        // 0x8). A date change alone, 0x2, skips the list block entirely.
        if ((dirtyFlags & 0xfL) != 0) {
            if ((dirtyFlags & 0xdL) != 0) {

                if (vm != null) {
                    // read vm.transactionItems
                    vmTransactionItems = vm.getTransactionItems();
                }
                // Points observation slot 0 at the current transactions LiveData, or at nothing
                // when vm or its getter yields null.
                updateLiveDataRegistration(0, vmTransactionItems);


                if (vmTransactionItems != null) {
                    // read vm.transactionItems.getValue()
                    vmTransactionItemsGetValue = vmTransactionItems.getValue();
                }


                // The size stays 0 for a null model, LiveData or list, so all those cases show the
                // empty container. With 3 items, vmEmptyContent is false and vmItemsCount0Int is
                // true, so the list is shown.
                if (vmTransactionItemsGetValue != null) {
                    // read vm.transactionItems.getValue().size()
                    vmItemsValueSize = vmTransactionItemsGetValue.size();
                }
                // read vm.transactionItems.getValue().size() == 0
                vmEmptyContent = (vmItemsValueSize) == (0);
                // read vm.transactionItems.getValue().size() > 0
                vmItemsCount0Int = (vmItemsValueSize) > (0);
            }
            if ((dirtyFlags & 0xeL) != 0) {

                if (vm != null) {
                    // read vm.qDateStr
                    vmQDateStr = vm.getQDateStr();
                }
                updateLiveDataRegistration(1, vmQDateStr);


                if (vmQDateStr != null) {
                    // read vm.qDateStr.getValue()
                    vmQDateStrGetValue = vmQDateStr.getValue();
                }
            }
        }
        // Both visibilities and the items come from the same size reading, so the list and the
        // empty container match each other within a pass.
        if ((dirtyFlags & 0xdL) != 0) {
            io.lorralor.android.ext.ViewExtKt.bindIsVisible(this.mboundView3, vmEmptyContent);
            io.lorralor.android.ext.ViewExtKt.bindIsVisible(this.rvNexonCash, vmItemsCount0Int);
            io.lorralor.android.ext.RecyclerViewExtKt.bindItems(this.rvNexonCash, vmTransactionItemsGetValue);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // When the model or its value is missing, null is passed to setText unchanged.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.queryPeriod, vmQDateStrGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.transactionItems
        flag 1 (0x2L): vm.qDateStr
        flag 2 (0x4L): vm
        flag 3 (0x8L): null
    flag mapping end*/
}
