/*
 * Binding for the user info panel that finds its views by id and binds nothing else. The public
 * constructor maps the root's view tree into a three-slot array through sViewsWithIds. The private
 * constructor then casts those slots into the base class's fields. Every binding hook is empty or
 * returns false, because no variable or observable field exists.
 */
package com.callalin.npaccount.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.callalin.npaccount.R;

/**
 * The user info panel binds no variables; it only holds its two views.
 */
public class NxpUserInfoViewBindingImpl extends NxpUserInfoViewBinding {

    /**
     * Maps each view id to its slot in the bindings array: slot 1 for the switch and slot 2 for
     * the button. Slot 0 is cast to View and untagged in the constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.switchLoginHistoryExposure, 1);
        sViewsWithIds.put(R.id.btnDeleteLoginHistory, 2);
    }

    public NxpUserInfoViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 3 is the array size and must stay above the largest slot in sViewsWithIds.
        // mapBindings fills the array before this() runs the casts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private NxpUserInfoViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base constructor takes the button before the switch, so slot 2 comes first here.
        // Swapping the two would throw ClassCastException.
        super(bindingComponent, root, 0, (Button) bindings[2], (Switch) bindings[1]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
    }

    @Override
    public void invalidateAll() {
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
