/*
 * Supplies the concrete binding for the account menu change layout. It finds the layout's views in
 * one pass over the tree and hands them to the abstract parent's constructor. Because the layout
 * binds no variables or expressions, the rebind cycle only sets and clears the dirty flag and
 * touches no views. mDirtyFlags is the only mutable state, and every read or write of it holds the
 * instance lock.
 */
package com.callalin.platform.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;

public class NuiAccountMenuChangeBindingImpl extends NuiAccountMenuChangeBinding {

    /**
     * Null because the layout includes no other layouts that need their own bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view ID to its slot in the bindings array. Slots 0 and 1 are left out: they
        // hold the root and the inner ConstraintLayout, which are found by binding tag, not by ID.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.account_menu_top_container, 2);
        sViewsWithIds.put(R.id.account_menu_top_separator, 3);
        sViewsWithIds.put(R.id.divider_layout, 4);
        sViewsWithIds.put(R.id.account_menu_change_terms_policy_layout, 5);
        sViewsWithIds.put(R.id.account_menu_selector_title_image, 6);
        sViewsWithIds.put(R.id.account_menu_link_account_desc, 7);
        sViewsWithIds.put(R.id.midContainer, 8);
        sViewsWithIds.put(R.id.nexonPlayContainer, 9);
        sViewsWithIds.put(R.id.btnLoginHistory, 10);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;

    public NuiAccountMenuChangeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Reserves 11 slots: 0 for the root, 1 for the tagged ConstraintLayout, and 2 to 10 for
        // the IDs listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private NuiAccountMenuChangeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order in the casts must match the parent constructor's parameter order. For
        // example, bindings[5] becomes the terms-policy layout and bindings[10] the login-history
        // button.
        super(bindingComponent, root, 0
            , (com.callalin.platform.ui.auth.accountmenu.view.NUIAccountMenuChangeView) bindings[0]
            , (android.view.View) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[3]
            , (android.widget.ImageButton) bindings[10]
            , (android.view.View) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            );
        // Clears the binding tags once mapping has read them, so the views carry no leftover tag
        // values. setRootTag then links the root back to this binding for later bind calls.
        this.accountMenuBackground.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Sets the single flag so that the first rebind pass runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the flag with nothing behind it; it only marks that a full pass is owed.
                mDirtyFlags = 0x1L;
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
        // No variable is stored, and the method reports true for any variableId.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
