/*
 * Binds the sign-up layout to NUIArenaSignUpViewModel using dirty bits. Setters, invalidateAll and
 * observable callbacks OR bits into mDirtyFlags and request a rebind. executeBindings then takes a
 * snapshot of those bits, clears them and reads only the view-model properties whose bits are set.
 * It pushes the results to the button's enabled state, the input listeners and the error text.
 * Each matching pass registers the canRequest and error observables again, and invalidation,
 * pending checks, lifecycle owner and execution are passed on to the two included input bindings.
 */
package com.callalin.npaccount.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.npaccount.BR;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.databinding.NuiCommonInputTextViewBinding;
import com.callalin.platform.ui.listener.NUITextViewChangeListener;
import com.callalin.platform.ui.model.NUIError;

import kr.co.callalin.toy.android.ui.auth.arena.migration.NUIArenaAccountMigrationBindingAdapterKt;
import kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaSignUpViewModel;

public class NuiArenaAccountSignUpViewBindingImpl extends NuiArenaAccountSignUpViewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The slot array has 9 entries. Index 0 is the root, index 1 is the container that
        // includes two input layouts at indices 4 and 5, and indices 6 to 8 are views found by id.
        // Indices 2 and 3 are the error text and the button, which the constructor reads.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(1, 
            new String[] {"nui_common_input_text_view", "nui_common_input_text_view"},
            new int[] {4, 5},
            new int[] {R.layout.nui_common_input_text_view,
                R.layout.nui_common_input_text_view});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.titleTextView, 6);
        sViewsWithIds.put(R.id.subTitleTextView, 7);
        sViewsWithIds.put(R.id.termsNoticeTextView, 8);
    }
    @NonNull
    private final ConstraintLayout mboundView0;
    @NonNull
    private final ConstraintLayout mboundView1;

    public NuiArenaAccountSignUpViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and fills a 9-slot array, which the private
        // constructor unpacks by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private NuiArenaAccountSignUpViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 4 matches slots 0 to 3, which onFieldChange dispatches.
        super(bindingComponent, root, 4
            , (Button) bindings[3]
            , (NuiCommonInputTextViewBinding) bindings[4]
            , (TextView) bindings[2]
            , (NuiCommonInputTextViewBinding) bindings[5]
            , (TextView) bindings[7]
            , (TextView) bindings[8]
            , (TextView) bindings[6]
            );
        // Clearing the tag removes the marker that was used to find this view during mapping.
        this.createBtn.setTag(null);
        // Links the included email binding to this one, whose executeBindings later runs it.
        setContainedBinding(this.emailComponent);
        this.errorTextView.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        setContainedBinding(this.passwordComponent);
        // setRootTag lets the root view be mapped back to this binding instance.
        setRootTag(root);
        // This runs after every field is set. It replaces the all-ones initial value of
        // mDirtyFlags with 0x20, and every mask in executeBindings includes 0x20, so the first
        // pass computes everything.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        // The included bindings keep their own dirty state, so they must be invalidated
        // separately.
        emailComponent.invalidateAll();
        passwordComponent.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // There is pending work if this binding has any dirty bit or either included input does;
        // the checks stop at the first true.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (emailComponent.hasPendingBindings()) {
            return true;
        }
        if (passwordComponent.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.viewModel is accepted. Any other id returns false, so a caller can tell this
        // layout did not use the variable.
        if (BR.viewModel == variableId) {
            setViewModel((NUIArenaSignUpViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable NUIArenaSignUpViewModel ViewModel) {
        this.mViewModel = ViewModel;
        // Bit 0x10 is in every view-model mask, so a new model refreshes the button, listeners and
        // error text on the next pass. With a null model the button is disabled and both listeners
        // are set to null.
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Both included inputs get the same owner so they observe with this screen's lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        emailComponent.setLifecycleOwner(lifecycleOwner);
        passwordComponent.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots 0 and 1 are the included inputs, and slots 2 and 3 are the observables that
        // updateRegistration registers in executeBindings. Any other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeEmailComponent((NuiCommonInputTextViewBinding) object, fieldId);
            case 1 :
                return onChangePasswordComponent((NuiCommonInputTextViewBinding) object, fieldId);
            case 2 :
                return onChangeViewModelCanRequest((ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeViewModelError((ObservableField<NUIError>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEmailComponent(NuiCommonInputTextViewBinding EmailComponent, int fieldId) {
        // Only a whole-object change (BR._all) sets bit 0x1. No mask in executeBindings includes
        // this bit; the included inputs refresh through executeBindingsOn instead.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePasswordComponent(NuiCommonInputTextViewBinding PasswordComponent, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCanRequest(ObservableBoolean ViewModelCanRequest, int fieldId) {
        // A change to canRequest sets 0x4, which selects only the button block (mask 0x34), so the
        // listeners and error text are left alone.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelError(ObservableField<NUIError> ViewModelError, int fieldId) {
        // A change to error sets 0x8, which selects the 0x38 blocks. The error is read again and
        // the error text rebound, while the button and listeners are skipped.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot is taken and cleared under the lock, so a change that arrives while views
        // are being updated sets fresh bits for a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String viewModelSignUpError = null;
        NUITextViewChangeListener viewModelEmailTextChangeListener = null;
        String errorGetMessage = null;
        boolean viewModelCanRequestGet = false;
        int errorGetCode = 0;
        ObservableBoolean viewModelCanRequest = null;
        boolean isExistEmailValue = false;
        NUITextViewChangeListener viewModelPasswordTextChangeListener = null;
        NUIError viewModelErrorGet = null;
        ObservableField<NUIError> viewModelError = null;
        NUIArenaSignUpViewModel viewModel = mViewModel;

        // 0x3c is the union of the view-model masks below. If none of the canRequest, error, model
        // or full-invalidation bits is set, no view-model property is read.
        if ((dirtyFlags & 0x3cL) != 0) {
            if ((dirtyFlags & 0x34L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.canRequest
                        viewModelCanRequest = viewModel.getCanRequest();
                    }
                    // Registering under slot 2 replaces the earlier canRequest observer, so after
                    // a model swap only the current model's flag reaches
                    // onChangeViewModelCanRequest.
                    updateRegistration(2, viewModelCanRequest);


                    if (viewModelCanRequest != null) {
                        // read viewModel.canRequest.get()
                        viewModelCanRequestGet = viewModelCanRequest.get();
                    }
            }
            if ((dirtyFlags & 0x30L) != 0) {


                    // The listeners come from plain getters, not observables, so they are read
                    // again only when the model itself changes or everything is invalidated.
                    if (viewModel != null) {
                        // read viewModel.emailTextChangeListener
                        viewModelEmailTextChangeListener = viewModel.getEmailTextChangeListener();
                        // read viewModel.passwordTextChangeListener
                        viewModelPasswordTextChangeListener = viewModel.getPasswordTextChangeListener();
                    }
            }
            if ((dirtyFlags & 0x38L) != 0) {


                    if (viewModel != null) {
                        // read viewModel.error
                        viewModelError = viewModel.getError();
                    }
                    // Slot 3 tracks the current error observable; passing null when there is no
                    // model clears the registration.
                    updateRegistration(3, viewModelError);


                    if (viewModelError != null) {
                        // read viewModel.error.get()
                        viewModelErrorGet = viewModelError.get();
                    }


                    // With no model, no error observable or a null error, the code stays at its
                    // default of 0 for the comparison below.
                    if (viewModelErrorGet != null) {
                        // read viewModel.error.get().code
                        errorGetCode = viewModelErrorGet.getCode();
                    }


                    // read viewModel.error.get().code == AuthErrorCode.ArenaAuthNeedEmailVerification.value
                    isExistEmailValue = (errorGetCode) == (AuthErrorCode.ArenaAuthNeedEmailVerification.value);
                // This picks which branch of the error expression is needed: 0x80 when the code
                // equals the email-verification value, otherwise 0x40 so the message is read. For
                // example, after an error change the snapshot 0x08 becomes 0x48 for any other
                // code, which enables the message read below.
                if((dirtyFlags & 0x38L) != 0) {
                    if(isExistEmailValue) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
            }
        }

        // The message is fetched only on the false branch, so a verification-required error never
        // has its message read.
        if ((dirtyFlags & 0x40L) != 0) {

                if (viewModelErrorGet != null) {
                    // read viewModel.error.get().message
                    errorGetMessage = viewModelErrorGet.getMessage();
                }
        }
        // A verification-required error gives an empty string. Otherwise the result is the
        // message, which stays null when there is no error object.
        if ((dirtyFlags & 0x38L) != 0) {
            // read isExistEmailValue ? "" : viewModel.error.get().message
            viewModelSignUpError = ((isExistEmailValue) ? ("") : (errorGetMessage));
        }
        if ((dirtyFlags & 0x34L) != 0) {

            this.createBtn.setEnabled(viewModelCanRequestGet);
        }
        if ((dirtyFlags & 0x30L) != 0) {

            this.emailComponent.setTextChangeListener(viewModelEmailTextChangeListener);
            this.passwordComponent.setTextChangeListener(viewModelPasswordTextChangeListener);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            // The binding adapter gets the text and a true flag on every pass that involves the
            // error, the model or full invalidation.
            NUIArenaAccountMigrationBindingAdapterKt.setErrorMessage(this.errorTextView, viewModelSignUpError, true);
        }
        // The included inputs are asked to run their own pending bindings after this layout's
        // views are set, on every pass whatever bits were dirty.
        executeBindingsOn(emailComponent);
        executeBindingsOn(passwordComponent);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): emailComponent
        flag 1 (0x2L): passwordComponent
        flag 2 (0x4L): viewModel.canRequest
        flag 3 (0x8L): viewModel.error
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
        flag 6 (0x40L): isExistEmailValue ? "" : viewModel.error.get().message (false branch)
        flag 7 (0x80L): isExistEmailValue ? "" : viewModel.error.get().message (true branch)
    flag mapping end*/
}
