/*
 * Binds one row of the login history list. Setting a variable, or a change in a registered
 * observable, raises one dirty bit and asks for a rebind. executeBindings clears the bit under the
 * lock, then passes the row, the history entry and the e-mail flag to
 * NXPLoginHistoryUIBindingAdapter.setLoginHistory, which fills the views.
 */
package com.callalin.npaccount.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.gridlayout.widget.GridLayout;

import com.callalin.npaccount.BR;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.auth.result.model.NXPToyLoginHistory;
import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryUIBindingAdapter;

/**
 * Local fields: 0 isEmailShown, 1 orientation; a change of either rebinds the row in place.
 */
public class NxpLoginHistoryDataRowBindingImpl extends NxpLoginHistoryDataRowBinding {

    /**
     * Maps each view id to its slot in the bindings array; slot 0 is the root, so mapBindings is
     * asked for 5 slots.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.llDataInfo, 1);
        sViewsWithIds.put(R.id.tvDate, 2);
        sViewsWithIds.put(R.id.tvEmail, 3);
        sViewsWithIds.put(R.id.glMemTypes, 4);
    }

    /**
     * Bit 0x1 is the only flag used; the all-ones start is replaced by 0x1 when the constructor
     * calls invalidateAll.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public NxpLoginHistoryDataRowBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private NxpLoginHistoryDataRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is how many observables can be registered, one per local field; each view is cast from
        // its slot, e.g. slot 4 is the GridLayout.
        super(bindingComponent, root, 2, (GridLayout) bindings[4], (LinearLayout) bindings[1],
            (TextView) bindings[2], (TextView) bindings[3]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // A wrong object type for a known id throws ClassCastException; an id this layout lacks,
        // such as BR.viewModel, returns false.
        if (BR.isEmailShown == variableId) {
            setIsEmailShown((ObservableBoolean) variable);
        } else if (BR.loginHistory == variableId) {
            setLoginHistory((NXPToyLoginHistory) variable);
        } else if (BR.orientation == variableId) {
            setOrientation((ObservableInt) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setIsEmailShown(@Nullable ObservableBoolean isEmailShown) {
        // Registration moves listening from any earlier observable to this one, so only the
        // current one's changes reach onFieldChange.
        updateRegistration(0, isEmailShown);
        this.mIsEmailShown = isEmailShown;
        changed(BR.isEmailShown);
    }

    @Override
    public void setLoginHistory(@Nullable NXPToyLoginHistory loginHistory) {
        // The history entry isn't observed; changes inside it show only after it is set again or
        // the row rebinds for another reason.
        this.mLoginHistory = loginHistory;
        changed(BR.loginHistory);
    }

    @Override
    public void setOrientation(@Nullable ObservableInt orientation) {
        updateRegistration(1, orientation);
        this.mOrientation = orientation;
        changed(BR.orientation);
    }

    private void changed(int fieldId) {
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(fieldId);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Returning true for every field lets the base class schedule the rebind.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            if (mDirtyFlags == 0) {
                return;
            }
            mDirtyFlags = 0;
        }
        // A null flag counts as not shown.
        boolean emailShown = mIsEmailShown != null && mIsEmailShown.get();
        NXPLoginHistoryUIBindingAdapter.setLoginHistory(this, mLoginHistory, emailShown);
    }
}
