/*
 * Concrete binding for the terms agreement layout, wiring in the included top app bar as a child
 * binding. It maps eight views, passes seven to the parent and registers the header as a contained
 * binding. Invalidation, pending-binding checks, the lifecycle owner and execution are all
 * forwarded to that header. The view model is stored for getViewModel but executeBindings does not
 * read it; that method only runs the header's pending work.
 */
package com.callalin.platform.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;

public class NuiRichContentTermsAgreementViewBindingImpl extends NuiRichContentTermsAgreementViewBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Eight slots in total. The include is declared on slot 1, the terms layout, and puts the
        // top app bar at slot 2 with its own layout resource, so mapBindings builds a nested
        // binding there instead of storing a plain view.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(1
            , new String[] {"nui_top_app_bar_data"}
            , new int[] {2}
            , new int[] {R.layout.nui_top_app_bar_data});
        // Plain views found by id fill slots 3 to 7. Slots 0 and 1 are found by tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.dividerView, 3);
        sViewsWithIds.put(R.id.termsRecyclerView, 4);
        sViewsWithIds.put(R.id.footerView, 5);
        sViewsWithIds.put(R.id.outlinedButton, 6);
        sViewsWithIds.put(R.id.filledButton, 7);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public NuiRichContentTermsAgreementViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private NuiRichContentTermsAgreementViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, matching the single case in onFieldChange. The parent arguments follow
        // its constructor order, for example slot 7 is the filled button.
        super(bindingComponent, root, 1
            , (android.view.View) bindings[3]
            , (androidx.appcompat.widget.AppCompatButton) bindings[7]
            , (android.widget.LinearLayout) bindings[5]
            , (com.callalin.platform.ui.databinding.NuiTopAppBarDataBinding) bindings[2]
            , (android.widget.Button) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.termsVisibleLayout.setTag(null);
        // Marks the header as owned by this binding, whose executeBindings then runs it.
        setContainedBinding(this.headerView);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 alone marks a full refresh here. The header is invalidated as well, so both
                // are redone on the next pass.
                mDirtyFlags = 0x4L;
        }
        headerView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the header counts as pending here even when this binding's own flags are
        // clear.
        if (headerView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the viewModel id is accepted; other ids return false.
        if (BR.viewModel == variableId) {
            setViewModel((com.callalin.platform.ui.auth.terms.viewmodel.NUITermsAgreementViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.callalin.platform.ui.auth.terms.viewmodel.NUITermsAgreementViewModel ViewModel) {
        // Stores the model only. No dirty bit is set and no rebind is requested, so the call does
        // not refresh any view.
        this.mViewModel = ViewModel;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The header gets the same owner, so any lifecycle-aware bindings inside it follow this
        // binding's lifecycle.
        this.headerView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        case 0 :
            return onChangeHeaderView((com.callalin.platform.ui.databinding.NuiTopAppBarDataBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeHeaderView(com.callalin.platform.ui.databinding.NuiTopAppBarDataBinding HeaderView, int fieldId) {
        // A whole-object change of the header sets 0x1 and returns true to request a rebind; other
        // property ids are ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are cleared without being inspected, since no view here depends on them.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Runs the header's pending bindings as part of this pass.
        executeBindingsOn(headerView);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
