/*
 * Implements the consent row binding with a 64-bit dirty mask. Each setter stores its value, ORs
 * in its own bit, announces the property change and requests a rebind. executeBindings then
 * snapshots and clears the mask and pushes only the affected values into the views. Bit 0x20 means
 * a full refresh, so invalidateAll and the first bind rewrite every view and attach the click
 * callbacks. Clicks on the switch and the link text come back through _internalCallbackOnClick,
 * which forwards them to whatever mOnClickListener holds at click time.
 */
package com.callalin.platform.ui.databinding;

import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.board.NUIUserConsentListDialog;
import com.callalin.platform.ui.generated.callback.OnClickListener;

public class NuiUserConsentListViewItemBindingImpl extends NuiUserConsentListViewItemBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root, slots 1 to 4 are the bound text views and switch, and the two
        // id-only layouts take slots 5 and 6, as the constructor's casts show.
        sViewsWithIds.put(R.id.subTitleView, 5);
        sViewsWithIds.put(R.id.groupView, 6);
    }
    // listeners
    @Nullable
    private final View.OnClickListener mCallback1;
    @Nullable
    private final View.OnClickListener mCallback2;

    public NuiUserConsentListViewItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private NuiUserConsentListViewItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed local fields: none of the variables is tracked as observable, so
        // onFieldChange has no work.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[6]
            , (ConstraintLayout) bindings[0]
            , (ConstraintLayout) bindings[5]
            , (Switch) bindings[2]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            , (TextView) bindings[1]
            );
        this.mainView.setTag(null);
        this.switchUserAgreement.setTag(null);
        this.tvDescription.setTag(null);
        this.tvExternalLink.setTag(null);
        this.tvSubTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        mCallback2 = new OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every mask tested in executeBindings includes 0x20, so setting it alone rewrites
                // all bound views.
                mDirtyFlags = 0x20L;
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
        // An unknown id returns false, so the caller can tell that the variable was not accepted.
        if (BR.userConsentInfo == variableId) {
            setUserConsentInfo((NUIUserConsentListDialog.UserConsentInfo) variable);
        }
        else if (BR.linkTitle == variableId) {
            setLinkTitle((Spanned) variable);
        }
        else if (BR.isUserAgreement == variableId) {
            // The argument is unboxed here, so a value passed for a boolean id must be a Boolean.
            setIsUserAgreement((boolean) variable);
        }
        else if (BR.onClickListener == variableId) {
            setOnClickListener((View.OnClickListener) variable);
        }
        else if (BR.isSwitchEnabled == variableId) {
            setIsSwitchEnabled((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setUserConsentInfo(@Nullable NUIUserConsentListDialog.UserConsentInfo UserConsentInfo) {
        this.mUserConsentInfo = UserConsentInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers learn of the change at once, while the views update only when the scheduled
        // rebind runs.
        notifyPropertyChanged(BR.userConsentInfo);
        super.requestRebind();
    }
    public void setLinkTitle(@Nullable Spanned LinkTitle) {
        this.mLinkTitle = LinkTitle;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.linkTitle);
        super.requestRebind();
    }
    public void setIsUserAgreement(boolean IsUserAgreement) {
        this.mIsUserAgreement = IsUserAgreement;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.isUserAgreement);
        super.requestRebind();
    }
    public void setOnClickListener(@Nullable View.OnClickListener OnClickListener) {
        this.mOnClickListener = OnClickListener;
        synchronized(this) {
            // No test in executeBindings checks bit 0x8: a new listener is read at click time, not
            // copied into the views.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.onClickListener);
        super.requestRebind();
    }
    public void setIsSwitchEnabled(boolean IsSwitchEnabled) {
        this.mIsSwitchEnabled = IsSwitchEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.isSwitchEnabled);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The mask is copied and cleared under the lock, so a setter that runs after this
            // point schedules a fresh pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        NUIUserConsentListDialog.UserConsentInfo userConsentInfo = mUserConsentInfo;
        Spanned linkTitle = mLinkTitle;
        boolean isUserAgreement = mIsUserAgreement;
        boolean isSwitchEnabled = mIsSwitchEnabled;
        String userConsentInfoSubtitle = null;
        String userConsentInfoDescription = null;

        // Example: after only setUserConsentInfo, dirtyFlags is 0x1, and 0x1 & 0x21 is nonzero, so
        // only the subtitle and description are refreshed.
        if ((dirtyFlags & 0x21L) != 0) {
            if (userConsentInfo != null) {
                    // read userConsentInfo.subtitle
                    userConsentInfoSubtitle = userConsentInfo.getSubtitle();
                    // read userConsentInfo.description
                    userConsentInfoDescription = userConsentInfo.getDescription();
            }
        }
        // The enabled state (0x10) and the checked state (0x4) are applied separately, so changing
        // one does not rewrite the other.
        if ((dirtyFlags & 0x30L) != 0) {
            this.switchUserAgreement.setEnabled(isSwitchEnabled);
        }
        if ((dirtyFlags & 0x24L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.switchUserAgreement, isUserAgreement);
        }
        // These fixed callbacks are attached only on a full refresh; the user's listener is looked
        // up later, inside the callback.
        if ((dirtyFlags & 0x20L) != 0) {
            this.switchUserAgreement.setOnClickListener(mCallback1);
            this.tvExternalLink.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x21L) != 0) {
            TextViewBindingAdapter.setText(this.tvDescription, userConsentInfoDescription);
            TextViewBindingAdapter.setText(this.tvSubTitle, userConsentInfoSubtitle);
        }
        if ((dirtyFlags & 0x22L) != 0) {
            TextViewBindingAdapter.setText(this.tvExternalLink, linkTitle);
        }
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                // localize variables for thread safety
                View.OnClickListener onClickListener = mOnClickListener;
                if (onClickListener != null) {
                    // With no listener set, the tap does nothing beyond the switch's own toggle.
                    onClickListener.onClick(switchUserAgreement);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                View.OnClickListener onClickListener = mOnClickListener;
                if (onClickListener != null) {
                    onClickListener.onClick(tvExternalLink);
                }
                break;
            }
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // This always returns false, because there are no observed fields to mark dirty.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): userConsentInfo
        flag 1 (0x2L): linkTitle
        flag 2 (0x4L): isUserAgreement
        flag 3 (0x8L): onClickListener
        flag 4 (0x10L): isSwitchEnabled
        flag 5 (0x20L): null
    flag mapping end*/
}
