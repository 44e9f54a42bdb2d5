/*
 * Binds the base plate layout: mapBindings walks the root once and fills a four-slot array, with
 * the root at 0, the included title bar at 1, the divider at 2 and the recipe list at 3. The
 * layout declares no variables, so every binding operation here is handed to the title bar. Its
 * invalidation, pending state, lifecycle owner and execution all follow this binding's calls.
 */
package com.callalin.platform.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.R;

/**
 * Binding of nui_base_plate: the included title bar (slot 1), the divider and the recipe list; it
 * has no variables of its own and hands rebinds on to the title bar.
 */
public class NuiBasePlateBindingImpl extends NuiBasePlateBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Four slots, the same count passed to mapBindings below; slot 0, the root, holds the one
        // include.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        // The root includes nui_top_app_bar_data, and its binding is stored in slot 1.
        sIncludes.setIncludes(0,
            new String[] {"nui_top_app_bar_data"},
            new int[] {1},
            new int[] {R.layout.nui_top_app_bar_data});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.divider, 2);
        sViewsWithIds.put(R.id.recipeRecycler, 3);
    }

    public NuiBasePlateBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private NuiBasePlateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (NuiTopAppBarDataBinding) bindings[1]
            , (View) bindings[2]
            , (RecyclerView) bindings[3]
            );
        ((View) bindings[0]).setTag(null);
        // Registers the title bar as contained in this binding, so its rebinds are scheduled
        // through this one.
        setContainedBinding(this.appBar);
        // Stores this binding on the root view, so the root can be used to look the binding up
        // later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The title bar is invalidated first, so that the requested rebind has its pending work to
        // run.
        appBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending state comes only from the title bar, since nothing else here can change.
        return appBar.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // With no variables of its own, this binding refuses every id, and none is passed on to
        // the title bar.
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The title bar then observes its live data with the same owner as this binding.
        appBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Running the title bar's bindings is the only work this binding does.
        executeBindingsOn(appBar);
    }
}
