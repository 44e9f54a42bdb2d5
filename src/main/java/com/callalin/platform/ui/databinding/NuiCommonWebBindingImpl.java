/*
 * Binds a web screen layout that holds two included toolbar bindings, a separator view and a web
 * view container, and switches which toolbar is shown from one nullable Boolean, hasTitleBar.
 * Setters and child change callbacks set bits in mDirtyFlags under a lock and request a rebind.
 * executeBindings then snapshots and clears those bits, applies the visibility pair when bit 0x4
 * or 0x8 is set, and runs the pending bindings of both included layouts. invalidateAll is called
 * from the constructor, so the first binding pass always applies visibility, even if hasTitleBar
 * is never set.
 */
package com.callalin.platform.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;

public class NuiCommonWebBindingImpl extends NuiCommonWebBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Sized to the five-slot bindings array; slot 0, the root, holds the two included layouts,
        // which land in slots 2 and 3.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0,
                new String[] {"nui_top_app_bar_data", "nui_web_toolbar"},
                new int[] {2, 3},
                new int[] {R.layout.nui_top_app_bar_data,
                        R.layout.nui_web_toolbar});
        // Views that have ids but no expressions get fixed slots 1 and 4, so the private
        // constructor can cast them by index.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.commonTitleBarSeperator, 1);
        sViewsWithIds.put(R.id.webViewContainer, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public NuiCommonWebBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and fills the five slots before the private
        // constructor runs, because the superclass constructor needs the views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private NuiCommonWebBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the count of observed local fields: id 0 is toolbar and id 1 is headerToolbar,
        // matching the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (android.view.View) bindings[1]
            , (com.callalin.platform.ui.databinding.NuiTopAppBarDataBinding) bindings[2]
            , (com.callalin.platform.ui.databinding.NuiWebToolbarBinding) bindings[3]
            , (android.widget.FrameLayout) bindings[4]
            );
        // Links the included binding to this one, so it rebinds as part of this binding's pass.
        setContainedBinding(this.headerToolbar);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag that mapBindings used to find this view.
        this.mboundView0.setTag(null);
        setContainedBinding(this.toolbar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so the initial all-ones value collapses to bit 0x8
                // alone; that bit lies inside the 0xc mask, which forces the visibility pass.
                mDirtyFlags = 0x8L;
        }
        headerToolbar.invalidateAll();
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work if this binding has dirty bits or either included binding has its
        // own.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (headerToolbar.hasPendingBindings()) {
            return true;
        }
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.hasTitleBar == variableId) {
            setHasTitleBar((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setHasTitleBar(@Nullable java.lang.Boolean HasTitleBar) {
        this.mHasTitleBar = HasTitleBar;
        synchronized(this) {
            // Bit 0x4 marks hasTitleBar; observers are then notified and a rebind is scheduled.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.hasTitleBar);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passes the owner on to both included bindings so they observe with the same lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        headerToolbar.setLifecycleOwner(lifecycleOwner);
        toolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeToolbar((com.callalin.platform.ui.databinding.NuiWebToolbarBinding) object, fieldId);
            case 1 :
                return onChangeHeaderToolbar((com.callalin.platform.ui.databinding.NuiTopAppBarDataBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolbar(com.callalin.platform.ui.databinding.NuiWebToolbarBinding Toolbar, int fieldId) {
        // Only a whole-object change (BR._all) marks the bit and returns true; any other field id
        // leaves the flags alone.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHeaderToolbar(com.callalin.platform.ui.databinding.NuiTopAppBarDataBinding HeaderToolbar, int fieldId) {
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
            // Taking and zeroing the flags under the lock means a setter that runs during binding
            // sets fresh bits for the next pass rather than losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean hasTitleBar = mHasTitleBar;
        int hasTitleBarVisVisibility = 0;
        int hasTitleBarVisVisibility1 = 0;
        boolean hasTitleBarBoolean = false;

        // Mask 0xc is hasTitleBar changed or full invalidation. Example: null unboxes to false, so
        // the separator and headerToolbar become GONE and toolbar VISIBLE; TRUE gives the reverse.
        if ((dirtyFlags & 0xcL) != 0) {

                    // read hasTitleBar
            hasTitleBarBoolean = androidx.databinding.ViewDataBinding.safeUnbox(hasTitleBar);
        if((dirtyFlags & 0xcL) != 0) {
            if(hasTitleBarBoolean) {
                    dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x80L;
            }
            else {
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x40L;
            }
        }


                    // read hasTitleBar.booleanValue? View.VISIBLE : View.GONE
                    hasTitleBarVisVisibility = ((hasTitleBarBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read hasTitleBar.booleanValue? View.GONE : View.VISIBLE
                    hasTitleBarVisVisibility1 = ((hasTitleBarBoolean) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0xcL) != 0) {

            this.commonTitleBarSeperator.setVisibility(hasTitleBarVisVisibility);
            this.headerToolbar.getRoot().setVisibility(hasTitleBarVisVisibility);
            this.toolbar.getRoot().setVisibility(hasTitleBarVisVisibility1);
        }
        // Included bindings are executed on every pass, whatever this binding's flags are, after
        // the parent has set their root visibility.
        executeBindingsOn(headerToolbar);
        executeBindingsOn(toolbar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): toolbar
        flag 1 (0x2L): headerToolbar
        flag 2 (0x4L): hasTitleBar
        flag 3 (0x8L): null
        flag 4 (0x10L): hasTitleBar.booleanValue? View.VISIBLE : View.GONE
        flag 5 (0x20L): hasTitleBar.booleanValue? View.VISIBLE : View.GONE
        flag 6 (0x40L): hasTitleBar.booleanValue? View.GONE : View.VISIBLE
        flag 7 (0x80L): hasTitleBar.booleanValue? View.GONE : View.VISIBLE
    flag mapping end*/
}
