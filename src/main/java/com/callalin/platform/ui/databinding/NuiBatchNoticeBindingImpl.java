/*
 * Binds the batch notice layout: mapBindings fills four slots, with the root at 0 and the web
 * view, close button and inner root container at 1 to 3 by id. The layout has no variables, so the
 * binding only holds these views. Its rebind cycle runs, but executeBindings has no work to do.
 */
package com.callalin.platform.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;

/**
 * Binding for the batch notice: a layout without variables, so the views are only looked
 * up (the root by its tag, the web view and the close button by id).
 */
public class NuiBatchNoticeBindingImpl extends NuiBatchNoticeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.webView, 1);
        sViewsWithIds.put(R.id.btnClose, 2);
        // The container named rootView is a child found by id here, not the layout's root, which
        // stays in slot 0.
        sViewsWithIds.put(R.id.rootView, 3);
    }

    public NuiBatchNoticeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots match the three ids above plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private NuiBatchNoticeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (com.callalin.platform.ui.web.NUIWebView) bindings[1]
            );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Schedules a first pass, which finds nothing to bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Only asks for a rebind; there is no dirty state to mark.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
