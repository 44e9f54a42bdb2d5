/*
 * Binds the list layout without observing anything. The only variable, orientation, is stored and
 * announced, no bindings run, and hasPendingBindings always answers false. The recycler view gets
 * its layout manager once, in the constructor.
 */
package com.callalin.npaccount.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.npaccount.BR;
import com.callalin.npaccount.R;

/**
 * The list's rows follow the orientation themselves (the adapter holds it), so the list only lays
 * its rows out one under another.
 */
public class NxpLoginHistoryListViewBindingImpl extends NxpLoginHistoryListViewBinding {

    /**
     * Slot 0 is the root and slot 1 the recycler view, hence 2 slots in mapBindings.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.rvLoginHistory, 1);
    }

    public NxpLoginHistoryListViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private NxpLoginHistoryListViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable can be registered.
        super(bindingComponent, root, 0, (RecyclerView) bindings[1]);
        ((View) bindings[0]).setTag(null);
        // A LinearLayoutManager built from a context alone lays items out vertically; without a
        // layout manager the recycler view lays out no items.
        rvLoginHistory.setLayoutManager(new LinearLayoutManager(root.getContext()));
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.orientation == variableId) {
            setOrientation((ObservableInt) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setOrientation(@Nullable ObservableInt orientation) {
        // The observable isn't registered, so later changes to its value don't reach this binding;
        // only replacing the object is announced.
        this.mOrientation = orientation;
        notifyPropertyChanged(BR.orientation);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
