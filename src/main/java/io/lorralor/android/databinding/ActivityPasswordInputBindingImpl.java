/*
 * Keeps the password-entry screen's views in step with a PasswordInputViewModel through Android
 * data binding. setVm, or a change in either observed LiveData, sets a bit in mDirtyFlags and asks
 * for a rebind. executeBindings later takes and clears those bits under the object's lock and
 * recomputes only the view properties that depend on them. The content of vm.type picks the mode:
 * "new" switches the title, welcome text and forgot-password visibility, and only in that mode is
 * vm.validPasswordEvent read and observed to drive the password hint. Bits 0x1, 0x2, 0x4 and 0x8
 * stand for the validity event, the type, the view model and a full refresh.
 */
package io.lorralor.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import io.lorralor.android.R;

public class ActivityPasswordInputBindingImpl extends ActivityPasswordInputBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps ids of views that have no binding expression to slots 5 to 8 of the bindings array;
        // slots 0 to 4 hold the root and the four views the constructor casts for expressions.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.layout_actionbar, 5);
        sViewsWithIds.put(R.id.default_layout, 6);
        sViewsWithIds.put(R.id.ev_password, 7);
        sViewsWithIds.put(R.id.iv_submit, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    private final io.lorralor.android.custom.widget.LorralorTextView welcomeText;
    @NonNull
    private final io.lorralor.android.custom.widget.LorralorTextView passwordHint;

    public ActivityPasswordInputBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's view tree and fills a 9-slot array laid out as described
        // for sViewsWithIds, which the private constructor then unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityPasswordInputBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of LiveData slots this binding observes, matching the two
        // localFieldId cases in onFieldChange. Each cast fixes a slot's view class, so a layout
        // whose view at a slot has another class fails here with ClassCastException.
        super(bindingComponent, root, 2
            , (android.widget.LinearLayout) bindings[6]
            , (io.lorralor.sdk.common.custom.widget.MTKBoxedTextField) bindings[7]
            , (io.lorralor.android.custom.widget.LorralorTextView) bindings[3]
            , (io.lorralor.sdk.common.custom.widget.MTKRoundImageButton) bindings[8]
            , (io.lorralor.sdk.common.custom.widget.MTKNavigationBarLayout) bindings[5]
            , (io.lorralor.android.custom.widget.LorralorTextView) bindings[1]
            );
        this.forgetPassword.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.welcomeText = (io.lorralor.android.custom.widget.LorralorTextView) bindings[2];
        this.welcomeText.setTag(null);
        this.passwordHint = (io.lorralor.android.custom.widget.LorralorTextView) bindings[4];
        this.passwordHint.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // Runs last, after every view field is assigned, so the first executeBindings finds no
        // null views and recomputes everything.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces rather than ORs the flags with the full-refresh bit 0x8; because masks
                // 0xf and 0xe in executeBindings both include 0x8, every expression is recomputed
                // on the next pass.
                mDirtyFlags = 0x8L;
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
        // Only variable id 37, the vm variable, is accepted; any other id returns false so the
        // caller knows the variable is not part of this layout. A value of another class fails the
        // cast with ClassCastException.
        if (37 == variableId) {
            setVm((io.lorralor.android.ui.login.delayed.password.PasswordInputViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable io.lorralor.android.ui.login.delayed.password.PasswordInputViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Setting bit 0x4 under the lock means the new view model is recomputed even if a
            // rebind is already queued; requestRebind schedules executeBindings rather than
            // running it here.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration, 0 for validPasswordEvent
        // and 1 for type; returning true tells the framework a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeVmValidPasswordEvent((androidx.lifecycle.LiveData<io.lorralor.android.util.Event<java.lang.Boolean>>) object, fieldId);
            case 1 :
                return onChangeVmType((androidx.lifecycle.LiveData<io.lorralor.android.util.Event<java.lang.String>>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmValidPasswordEvent(androidx.lifecycle.LiveData<io.lorralor.android.util.Event<java.lang.Boolean>> VmValidPasswordEvent, int fieldId) {
        // Only fieldId 0, a change of the whole value, sets bit 0x1; any other id returns false
        // and causes no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmType(androidx.lifecycle.LiveData<io.lorralor.android.util.Event<java.lang.String>> VmType, int fieldId) {
        // Same rule as the validity event, but marks bit 0x2 for the type.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing inside the lock means changes that arrive while views are being
        // updated set fresh bits and trigger another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        io.lorralor.android.ui.login.delayed.password.PasswordInputViewModel vm = mVm;
        androidx.lifecycle.LiveData<io.lorralor.android.util.Event<java.lang.String>> vmType = null;
        io.lorralor.android.util.Event<java.lang.String> vmTypeValue = null;
        java.lang.String vmTypeValueContent = null;
        boolean vmTypeIsNew = false;
        java.lang.String tvTitleText = null;
        java.lang.String welcomeTextResourcesGetString = null;
        int forgetPasswordVisibility = 0;
        androidx.lifecycle.LiveData<io.lorralor.android.util.Event<java.lang.Boolean>> vmValidPasswordEvent = null;
        io.lorralor.android.util.Event<java.lang.Boolean> vmValidPasswordEventGetValue = null;
        boolean passwordNotValid = false;
        boolean passwordHintVisible = false;

        // Any of the four bits forces type to be re-read, because every later expression depends
        // on vmTypeIsNew.
        if ((dirtyFlags & 0xfL) != 0) {

                if (vm != null) {
                    // read vm.type
                    vmType = vm.getType();
                }
                // Moves the observer in slot 1 to the LiveData just read, or drops it when that is
                // null, so a replaced view model's type stops being observed.
                updateLiveDataRegistration(1, vmType);

                // Any null along vm, type, its value or its content leaves vmTypeIsNew false, so
                // the screen falls back to the enter-password mode.
                if (vmType != null) {
                    // read vm.type.getValue()
                    vmTypeValue = vmType.getValue();
                }

                if (vmTypeValue != null) {
                    // read vm.type.getValue().peekContent()
                    vmTypeValueContent = vmTypeValue.peekContent();
                }

                if (vmTypeValueContent != null) {
                    // read vm.type.getValue().peekContent().equals("new")
                    vmTypeIsNew = vmTypeValueContent.equals("new");
                }
            if((dirtyFlags & 0xeL) != 0) {
                if(vmTypeIsNew) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                }
            }
            // Bit 0x800 is set only in the "new" mode; otherwise validPasswordEvent is neither
            // read nor registered in this pass and passwordNotValid stays false.
            if((dirtyFlags & 0xfL) != 0) {
                if(vmTypeIsNew) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            // Mask 0xe leaves out bit 0x1, so a validity event alone does not rebuild these
            // values. Example: content "new" gives the create-password title, the enter-once
            // message and GONE; any other value gives the enter-password title, the welcome-back
            // text and VISIBLE.
            if ((dirtyFlags & 0xeL) != 0) {
                tvTitleText = ((vmTypeIsNew) ? (tvTitle.getResources().getString(R.string.common_text_create_password)) : (tvTitle.getResources().getString(R.string.common_text_enter_password)));
                welcomeTextResourcesGetString = welcomeText.getResources().getString((vmTypeIsNew) ? (R.string.common_msg_enter_password_only_once) : (R.string.common_text_welcome_back));
                forgetPasswordVisibility = ((vmTypeIsNew) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
        }
        // batch finished
        if ((dirtyFlags & 0x800L) != 0) {

                if (vm != null) {
                    // read vm.validPasswordEvent
                    vmValidPasswordEvent = vm.getValidPasswordEvent();
                }
                // Slot 0 is registered here, so the event is observed only after a pass made in
                // the "new" mode.
                updateLiveDataRegistration(0, vmValidPasswordEvent);

                if (vmValidPasswordEvent != null) {
                    // read vm.validPasswordEvent.getValue()
                    vmValidPasswordEventGetValue = vmValidPasswordEvent.getValue();
                }

                // safeUnbox turns a null Boolean into false, so a missing event counts as not
                // valid: no event gives true, an event holding true gives false.
                passwordNotValid = !androidx.databinding.ViewDataBinding.safeUnbox(vmValidPasswordEventGetValue != null ? vmValidPasswordEventGetValue.peekContent() : null);
        }

        // Example: type "new" with an event holding false gives true; type "new" with true, or any
        // other type, gives false.
        if ((dirtyFlags & 0xfL) != 0) {
                // the hint is only shown while creating a new password that is not valid yet
                passwordHintVisible = ((vmTypeIsNew) ? (passwordNotValid) : (false));
        }
        // batch finished
        if ((dirtyFlags & 0xeL) != 0) {
            // api target 1

                this.forgetPassword.setVisibility(forgetPasswordVisibility);
            // Written only under mask 0xe, the same mask that computed them, so these setters
            // never receive the null defaults from the start of the method.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.welcomeText, welcomeTextResourcesGetString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, tvTitleText);
        }
        // Runs for any dirty bit, so the hint follows both mode changes and validity events.
        if ((dirtyFlags & 0xfL) != 0) {

                    // api target 1

                    io.lorralor.android.ext.ViewExtKt.bindIsVisible(this.passwordHint, passwordHintVisible);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
