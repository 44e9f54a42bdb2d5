/*
 * Wires the consent list layout to its binding. The static tables map layout ids and the included
 * layout to slots in a bindings array, and the private constructor casts those slots into the
 * parent's fields. The dirty-flag methods mostly forward refresh work to the included title bar.
 * No variables are accepted, so a rebind here only reruns the title bar's bindings. Every read and
 * write of mDirtyFlags happens while holding the object's own lock.
 */
package com.callalin.platform.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;

public class NuiUserConsentListViewBindingImpl extends NuiUserConsentListViewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are four slots in total; slot 0 is the root, and the included nui_top_app_bar_data
        // layout is placed in slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, 
            new String[] {"nui_top_app_bar_data"},
            new int[] {2},
            new int[] {R.layout.nui_top_app_bar_data});
        sViewsWithIds = new SparseIntArray();
        // The views located by id go to slots 1 and 3, which matches the casts in the private
        // constructor.
        sViewsWithIds.put(R.id.user_consent_list_top_seperator, 1);
        sViewsWithIds.put(R.id.recyclerViewConsentList, 3);
    }

    public NuiUserConsentListViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private NuiUserConsentListViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields, namely the included title binding, which
        // onFieldChange handles as field 0.
        super(bindingComponent, root, 1
            , (ConstraintLayout) bindings[0]
            , (RecyclerView) bindings[3]
            , (NuiTopAppBarDataBinding) bindings[2]
            , (View) bindings[1]
            );
        this.mainView.setTag(null);
        // Registering the title bar as a contained binding lets its pending work be run and
        // checked along with this binding.
        setContainedBinding(this.userConsentListTitle);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the full-refresh bit 0x2 is set; the title bar is then invalidated directly
                // rather than through its own flag.
                mDirtyFlags = 0x2L;
        }
        userConsentListTitle.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included title bar also counts, so a caller waiting on this binding
        // waits for the title bar too.
        if (userConsentListTitle.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The result is true whatever id is passed.
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        userConsentListTitle.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeUserConsentListTitle((NuiTopAppBarDataBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeUserConsentListTitle(NuiTopAppBarDataBinding UserConsentListTitle, int fieldId) {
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
        synchronized(this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(userConsentListTitle);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): userConsentListTitle
        flag 1 (0x2L): null
    flag mapping end*/
}
