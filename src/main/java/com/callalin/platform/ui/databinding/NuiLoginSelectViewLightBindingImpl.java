/*
 * Concrete binding for the light login-selection layout. It locates twelve views, hands ten to the
 * parent and keeps the root and an inner content layout for itself. No variables or observables
 * are declared, so setVariable reports every id as handled without storing anything, onFieldChange
 * never asks for a rebind, and executeBindings only clears the dirty state. The binding's role is
 * to supply typed view references.
 */
package com.callalin.platform.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.R;

public class NuiLoginSelectViewLightBindingImpl extends NuiLoginSelectViewLightBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots in the bindings array. Slots 0 and 1, the root and the content
        // layout, are found by tag, so ids fill slots 2 through 11.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.divider_layout, 2);
        sViewsWithIds.put(R.id.login_selector_terms_policy_layout, 3);
        sViewsWithIds.put(R.id.loginSelectLayout, 4);
        sViewsWithIds.put(R.id.closeBtn, 5);
        sViewsWithIds.put(R.id.login_title_image, 6);
        sViewsWithIds.put(R.id.tvLoginTitleArea, 7);
        sViewsWithIds.put(R.id.tvMessageArea, 8);
        sViewsWithIds.put(R.id.midContainer, 9);
        sViewsWithIds.put(R.id.nexonPlayContainer, 10);
        sViewsWithIds.put(R.id.btnLoginHistory, 11);
    }
    @NonNull
    private final com.callalin.platform.ui.auth.loginselector.view.NUILoginSelectView rootView;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout contentLayout;

    public NuiLoginSelectViewLightBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve is the highest slot, 11, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private NuiLoginSelectViewLightBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means nothing is observed. The arguments follow the parent
        // constructor's order, not slot order: slot 11 is the history button and slot 5 the close
        // button.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[11]
            , (android.widget.ImageButton) bindings[5]
            , (android.view.View) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.view.View) bindings[3]
            , (android.widget.ImageView) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            );
        // The root is cast to a custom view type, so the layout's root element must be that view.
        this.rootView = (com.callalin.platform.ui.auth.loginselector.view.NUILoginSelectView) bindings[0];
        this.rootView.setTag(null);
        this.contentLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.contentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough because there is nothing to update partially. It keeps
                // hasPendingBindings true until the next executeBindings.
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
        // Every variable id is reported as handled; nothing is stored or bound.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only the dirty state is reset; no view is touched.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
