/*
 * Binds the account-menu initial layout. It maps the seven id-tagged child views and the root into
 * one array, passes them to the superclass constructor and registers itself on the root. The
 * layout has no binding variables and no observable fields. The dirty-flag cycle of invalidateAll,
 * hasPendingBindings and executeBindings therefore only records and clears a pending rebind; it
 * writes nothing to any view.
 */
package com.callalin.platform.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.R;

public class NuiAccountMenuInitialBindingImpl extends NuiAccountMenuInitialBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the array that mapBindings fills. Slot 0 is kept for
        // the root view, so these indices run from 1 to 7.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.account_menu_top_container, 1);
        sViewsWithIds.put(R.id.account_menu_top_separator, 2);
        sViewsWithIds.put(R.id.account_menu_current_login_type, 3);
        sViewsWithIds.put(R.id.account_menu_desc, 4);
        sViewsWithIds.put(R.id.account_menu_etc, 5);
        sViewsWithIds.put(R.id.account_menu_etc_link_account_btn, 6);
        sViewsWithIds.put(R.id.account_menu_sign_out_btn, 7);
    }

    public NuiAccountMenuInitialBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 8 is the seven mapped ids plus the root at index 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private NuiAccountMenuInitialBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the superclass parameter order, not the array order, so slot 3 comes
        // second and slots 1 and 2 come last. A wrong slot would throw ClassCastException during
        // construction.
        super(bindingComponent, root, 0
            , (com.callalin.platform.ui.auth.accountmenu.view.NUIAccountMenuInitialView) bindings[0]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[7]
            , (android.view.View) bindings[1]
            , (android.view.View) bindings[2]
            );
        this.accountMenuBackground.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // mDirtyFlags is read and written only under this object's lock.
        synchronized(this) {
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound here, so a pass only clears the flag, after which
            // hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
