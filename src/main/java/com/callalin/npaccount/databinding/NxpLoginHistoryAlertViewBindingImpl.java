/*
 * Binds an NXPLoginHistoryAlertType to the alert view's two texts. The constructor finds the
 * scroll-view root, the guide and the description by slot and the divider by id, then invalidates.
 * setLoginHistoryAlertType stores the type, sets a dirty bit and requests a rebind.
 * executeBindings takes a snapshot of the bits and, if either bit is set, passes the same type to
 * NXPLoginHistoryUIBindingAdapter for both texts. Only the setter and invalidateAll set dirty
 * bits, because no fields are observed.
 */
package com.callalin.npaccount.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callalin.npaccount.BR;
import com.callalin.npaccount.R;

import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryAlertType;
import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryUIBindingAdapter;

public class NxpLoginHistoryAlertViewBindingImpl extends NxpLoginHistoryAlertViewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts. Of the 4 slots only index 3, the divider, is found by id;
        // the others are read by index in the constructor.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.line, 3);
    }
    @NonNull
    private final ScrollView mboundView0;

    public NxpLoginHistoryAlertViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private NxpLoginHistoryAlertViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The zero local field count means this layout registers no observables, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (View) bindings[3]
            , (TextView) bindings[2]
            );
        // Clearing these tags drops the mapping markers; the divider, found by id, has none to
        // clear.
        this.guide.setTag(null);
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.tvDesc.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-invalidation bit; together with the setter's 0x1 it makes up the
                // 0x3 mask in executeBindings.
                mDirtyFlags = 0x2L;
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
        boolean variableSet = true;
        // Any id other than BR.loginHistoryAlertType returns false.
        if (BR.loginHistoryAlertType == variableId) {
            setLoginHistoryAlertType((NXPLoginHistoryAlertType) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLoginHistoryAlertType(@Nullable NXPLoginHistoryAlertType LoginHistoryAlertType) {
        this.mLoginHistoryAlertType = LoginHistoryAlertType;
        synchronized(this) {
            // A null type still sets the bit, so the adapter is called with null on the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.loginHistoryAlertType);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        NXPLoginHistoryAlertType loginHistoryAlertType = mLoginHistoryAlertType;

        // For example, setting a type sets 0x1, and 0x1 & 0x3 is nonzero, so both texts are
        // updated; a pass with no bits set leaves them unchanged.
        if ((dirtyFlags & 0x3L) != 0) {

            NXPLoginHistoryUIBindingAdapter.setTextViewAttribute(this.guide, loginHistoryAlertType);
            // The description receives the same alert type value as the guide.
            NXPLoginHistoryUIBindingAdapter.setTextViewAttribute(this.tvDesc, loginHistoryAlertType);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): loginHistoryAlertType
        flag 1 (0x2L): null
    flag mapping end*/
}
