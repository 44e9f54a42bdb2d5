/*
 * Implements the email-input binding. The constructor maps the inflated tree into an eleven-slot
 * array, hands the ten id-tagged views to the base class and schedules a first rebind. setVm and
 * setVariable store the view model, but executeBindings only clears the dirty flags, so nothing is
 * pushed to the views. Dirty state lives in mDirtyFlags, and every read or write of it
 * synchronizes on the instance.
 */
package io.lorralor.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import io.lorralor.android.R;

public class ActivityEmailInputBindingImpl extends ActivityEmailInputBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the array that mapBindings fills. Slot 0 is the
        // ConstraintLayout root, so the ids take slots 1 to 10 and the count passed to mapBindings
        // is 11.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_actionbar, 1);
        sViewsWithIds.put(R.id.default_layout, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.ev_email, 4);
        sViewsWithIds.put(R.id.iv_submit, 5);
        sViewsWithIds.put(R.id.ll_sns_login, 6);
        sViewsWithIds.put(R.id.facebook_login_button, 7);
        sViewsWithIds.put(R.id.fl_facebook_login, 8);
        sViewsWithIds.put(R.id.fl_google_login, 9);
        sViewsWithIds.put(R.id.tv_policy, 10);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityEmailInputBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityEmailInputBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of zero means no observable fields are watched, which matches
        // onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[2]
            , (io.lorralor.sdk.common.custom.widget.MTKBoxedTextField) bindings[4]
            , (com.facebook.login.widget.LoginButton) bindings[7]
            , (io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout) bindings[8]
            , (io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout) bindings[9]
            , (io.lorralor.sdk.common.custom.widget.MTKRoundImageButton) bindings[5]
            , (io.lorralor.sdk.common.custom.widget.MTKNavigationBarLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[6]
            , (io.lorralor.android.custom.widget.LorralorTextView) bindings[10]
            , (io.lorralor.android.custom.widget.LorralorTextView) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's tag once mapBindings has read it, so the tag is free for later use.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets bit 0x2 and requests a rebind, so executeBindings runs on a later pass even though
        // no variable has been set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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

    /**
     * Returns false for any other id, so a caller that sets variables generically can tell this
     * layout does not declare that variable.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 37 is the binding id of the vm variable
        if (37 == variableId) {
            setVm((io.lorralor.android.ui.login.delayed.email.EmailInputViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable io.lorralor.android.ui.login.delayed.email.EmailInputViewModel Vm) {
        this.mVm = Vm;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is all the work done here, so hasPendingBindings returns false
            // after the first pass.
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Starts with every bit set, so hasPendingBindings reports true from construction until the
     * first executeBindings.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
