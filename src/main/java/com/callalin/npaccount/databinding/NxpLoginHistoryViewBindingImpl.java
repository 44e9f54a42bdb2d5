/*
 * Binds the login history dialog frame. Each setter stores its variable, registering the two
 * observables as local fields, and setters and observable changes raise one dirty bit and request
 * a rebind. executeBindings then sets the title through NXPLoginHistoryUIBindingAdapter and puts
 * the one click listener on back, cancel and confirm. It also sets back's and confirm's visibility
 * from the alert type and the e-mail info flag.
 */
package com.callalin.npaccount.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;

import com.callalin.npaccount.BR;
import com.callalin.npaccount.R;

import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryAlertType;
import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryUIBindingAdapter;

/**
 * Local fields: 0 orientation, 1 isEmailInfoShown. Back shows only over the e-mail info of the
 * list; confirm shows on every screen but the list.
 */
public class NxpLoginHistoryViewBindingImpl extends NxpLoginHistoryViewBinding {

    /**
     * Slot 0 is the root and slots 1 to 6 hold these views, so mapBindings asks for 7.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tvTitle, 1);
        sViewsWithIds.put(R.id.flHistory, 2);
        sViewsWithIds.put(R.id.btBack, 3);
        sViewsWithIds.put(R.id.btCancel, 4);
        sViewsWithIds.put(R.id.btConfirm, 5);
        sViewsWithIds.put(R.id.flProgress, 6);
    }

    /**
     * Only bit 0x1 is used; the constructor's invalidateAll replaces the all-ones start with it.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public NxpLoginHistoryViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private NxpLoginHistoryViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered to the superclass parameters: 3, 4 and 5 are back, cancel and
        // confirm, 2 and 6 the history and progress frames, 1 the title.
        super(bindingComponent, root, 2, (Button) bindings[3], (Button) bindings[4], (Button) bindings[5],
            (FrameLayout) bindings[2], (FrameLayout) bindings[6], (TextView) bindings[1]);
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
        // Unknown ids, such as BR.loginHistory, return false; a wrong object type for a known id
        // throws ClassCastException.
        if (BR.loginHistoryAlertType == variableId) {
            setLoginHistoryAlertType((NXPLoginHistoryAlertType) variable);
        } else if (BR.orientation == variableId) {
            setOrientation((ObservableInt) variable);
        } else if (BR.isEmailInfoShown == variableId) {
            setIsEmailInfoShown((ObservableBoolean) variable);
        } else if (BR.onClickListener == variableId) {
            setOnClickListener((View.OnClickListener) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setLoginHistoryAlertType(@Nullable NXPLoginHistoryAlertType loginHistoryAlertType) {
        this.mLoginHistoryAlertType = loginHistoryAlertType;
        changed(BR.loginHistoryAlertType);
    }

    @Override
    public void setOrientation(@Nullable ObservableInt orientation) {
        updateRegistration(0, orientation);
        this.mOrientation = orientation;
        changed(BR.orientation);
    }

    @Override
    public void setIsEmailInfoShown(@Nullable ObservableBoolean isEmailInfoShown) {
        updateRegistration(1, isEmailInfoShown);
        this.mIsEmailInfoShown = isEmailInfoShown;
        changed(BR.isEmailInfoShown);
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
        changed(BR.onClickListener);
    }

    private void changed(int fieldId) {
        synchronized (this) {
            // The lock guards the flag shared with executeBindings, which reads and clears it
            // under the same lock.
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
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // A rebind with nothing dirty does no work.
            if (mDirtyFlags == 0) {
                return;
            }
            mDirtyFlags = 0;
        }
        NXPLoginHistoryAlertType type = mLoginHistoryAlertType;
        // A null flag counts as hidden.
        boolean emailInfoShown = mIsEmailInfoShown != null && mIsEmailInfoShown.get();
        NXPLoginHistoryUIBindingAdapter.setTextViewAttribute(tvTitle, type);
        // A null listener removes click handling from all three buttons.
        btBack.setOnClickListener(mOnClickListener);
        btCancel.setOnClickListener(mOnClickListener);
        btConfirm.setOnClickListener(mOnClickListener);
        // A null type equals neither case, so back is GONE and confirm VISIBLE; cancel's
        // visibility is never set here and keeps the layout's value.
        btBack.setVisibility(type == NXPLoginHistoryAlertType.LIST && emailInfoShown ? View.VISIBLE : View.GONE);
        btConfirm.setVisibility(type == NXPLoginHistoryAlertType.LIST ? View.GONE : View.VISIBLE);
    }
}
