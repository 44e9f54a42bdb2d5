/*
 * Supplies the concrete binding for the view-model account menu. It watches two observables on the
 * model, the login type and a linked-account flag, through registration slots 0 and 1. Changes to
 * the model or to either observable set bits in mDirtyFlags and request a rebind. executeBindings
 * then takes those bits, reads current values with null-safe defaults and calls static adapter
 * functions to update four views. Only the bits that changed decide which adapters run, and all
 * access to the flags holds the instance lock.
 */
package com.callalin.platform.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;

public class NuiAccountMenuGamaniaBindingImpl extends NuiAccountMenuGamaniaBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only views with an ID and no bound expression are listed here. They take slots 5 to 7,
        // while slots 1 to 4 hold the tagged views that expressions write to.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.account_menu_top_container, 5);
        sViewsWithIds.put(R.id.account_menu_top_separator, 6);
        sViewsWithIds.put(R.id.account_menu_etc, 7);
    }

    public NuiAccountMenuGamaniaBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: 0 for the root, 1 to 4 for the tagged views, 5 to 7 for the IDs above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private NuiAccountMenuGamaniaBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 reserves registration slots 0 and 1, which onFieldChange and updateRegistration
        // use for loginType and isBindBeanfunAccount.
        super(bindingComponent, root, 2
            , (com.callalin.platform.ui.auth.accountmenu.view.NUIAccountMenuGamaniaView) bindings[0]
            , (android.widget.Button) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.Button) bindings[3]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[6]
            );
        // Clears the tags that mapping read on the root and the four expression targets. The views
        // found by ID carry no such tag.
        this.accountMenuBackground.setTag(null);
        this.accountMenuChangeAccountBtn.setTag(null);
        this.accountMenuCurrentLoginType.setTag(null);
        this.accountMenuDesc.setTag(null);
        this.accountMenuLinkBeanfunAccountBtn.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the base flag 0x8; both masks in executeBindings include it, so a full
                // pass updates all four bound views.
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
        // Only the viewModel variable ID is recognised; any other ID returns false so the caller
        // knows it was not applied.
        if (BR.viewModel == variableId) {
            setViewModel((com.callalin.platform.ui.auth.accountmenu.viewmodel.NUIAccountMenuGamaniaViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.callalin.platform.ui.auth.accountmenu.viewmodel.NUIAccountMenuGamaniaViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Flag 0x4 marks the model itself as replaced. The next pass then re-reads both
            // observables from the new model and moves the registrations to them.
            mDirtyFlags |= 0x4L;
        }
        // Notifies listeners of this binding, because mViewModel is @Bindable, before scheduling
        // the rebind.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the registration slot passed to updateRegistration: 0 means the
        // loginType observable and 1 means isBindBeanfunAccount. A true return asks for a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLoginType((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeViewModelIsBindBeanfunAccount((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelLoginType(androidx.databinding.ObservableInt ViewModelLoginType, int fieldId) {
        // Only a BR._all notice marks the value dirty; notices for any other field ID are ignored
        // and return false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsBindBeanfunAccount(androidx.databinding.ObservableBoolean ViewModelIsBindBeanfunAccount, int fieldId) {
        if (fieldId == BR._all) {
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
        synchronized(this) {
            // Takes and clears the flags under the lock, so a change that arrives during this pass
            // sets fresh bits and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableInt viewModelLoginType = null;
        int viewModelLoginTypeGet = 0;
        androidx.databinding.ObservableBoolean viewModelIsBindBeanfunAccount = null;
        boolean viewModelIsBindBeanfunAccountGet = false;
        com.callalin.platform.ui.auth.accountmenu.viewmodel.NUIAccountMenuGamaniaViewModel viewModel = mViewModel;

        // 0xf covers all four flags, so any change at all re-reads both values.
        if ((dirtyFlags & 0xfL) != 0) {


                // With a null model both observables stay null, which also clears both
                // registrations below.
                if (viewModel != null) {
                    // read viewModel.loginType
                    viewModelLoginType = viewModel.getLoginType();
                    // read viewModel.isBindBeanfunAccount
                    viewModelIsBindBeanfunAccount = viewModel.isBindBeanfunAccount();
                }
                // Moves the listener in each slot to the current observable. Without this, a model
                // set later would not be watched and stale observables would keep triggering
                // rebinds.
                updateRegistration(0, viewModelLoginType);
                updateRegistration(1, viewModelIsBindBeanfunAccount);


                // read viewModel.loginType.get()
                viewModelLoginTypeGet = viewModelLoginType != null ? viewModelLoginType.get() : 0;
                // read viewModel.isBindBeanfunAccount.get()
                viewModelIsBindBeanfunAccountGet = viewModelIsBindBeanfunAccount != null && viewModelIsBindBeanfunAccount.get();
        }
        // These three adapters depend on both values, so any of the four flags runs them. For
        // example, with dirtyFlags 0x2, 0x2 & 0xf is nonzero and they all run.
        if ((dirtyFlags & 0xfL) != 0) {

            com.callalin.platform.ui.auth.accountmenu.adapter.NUIAccountMenuBindingAdapterKt.setChangeAccountButtonVisibility(this.accountMenuChangeAccountBtn, viewModelLoginTypeGet, viewModelIsBindBeanfunAccountGet);
            com.callalin.platform.ui.auth.accountmenu.adapter.NUIAccountMenuBindingAdapterKt.setLoginTypeText(this.accountMenuDesc, viewModelLoginTypeGet, viewModelIsBindBeanfunAccountGet);
            com.callalin.platform.ui.auth.accountmenu.adapter.NUIAccountMenuBindingAdapterKt.setLinkAccountButtonVisibility(this.accountMenuLinkBeanfunAccountBtn, viewModelLoginTypeGet, viewModelIsBindBeanfunAccountGet);
        }
        // 0xd is 0x1 | 0x4 | 0x8 and leaves out 0x2, since the icon depends only on loginType.
        // With dirtyFlags 0x2, 0x2 & 0xd is 0 and the icon is not touched.
        if ((dirtyFlags & 0xdL) != 0) {

            com.callalin.platform.ui.auth.accountmenu.adapter.NUIAccountMenuBindingAdapterKt.setLoginTypeIcon(this.accountMenuCurrentLoginType, viewModelLoginTypeGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.loginType
        flag 1 (0x2L): viewModel.isBindBeanfunAccount
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
