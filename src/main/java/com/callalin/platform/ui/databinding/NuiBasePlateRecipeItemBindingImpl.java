/*
 * Binds one recipe row of the plate: mapBindings fills three slots, the root at 0, the icon at 1
 * and the title at 2. With no variables or observed fields, the binding only holds those views,
 * and invalidation, rebinding and execution all do nothing. The row's content has to be set on
 * icon and title directly.
 */
package com.callalin.platform.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;

/**
 * Binding of one plate recipe row (nui_base_plate_recipe_item): its icon and title; no variables.
 */
public class NuiBasePlateRecipeItemBindingImpl extends NuiBasePlateRecipeItemBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.icon, 1);
        sViewsWithIds.put(R.id.title, 2);
    }

    public NuiBasePlateRecipeItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Passes null for the includes, since this row includes no other layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    private NuiBasePlateRecipeItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (TextView) bindings[2]
            );
        ((View) bindings[0]).setTag(null);
        // Stores this binding on the root so it can be found from the view.
        setRootTag(root);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Nothing can become pending, because no variable or field is ever bound.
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
