/*
 * Maps the inflated layout's views into the base-class fields and keeps their visibility in step
 * with the empty-thread flag. The setter and invalidateAll set bits in mDirtyFlags while holding
 * the lock, then request a rebind. executeBindings later takes those bits and clears them. If the
 * flag bit (0x1) or the invalidate bit (0x2) was set, it shows the icon and text and hides the
 * list when the flag is true, and does the reverse when it is false.
 */
package com.callalin.platform.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.BR;

public class NuiCommunityThreadListViewType4LightBindingImpl extends NuiCommunityThreadListViewType4LightBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Both tables stay null, so mapBindings gets no include or id table for this layout.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public NuiCommunityThreadListViewType4LightBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Fills four slots. Slot 0 is the root, 1 is the list, 2 is the icon and 3 is the text,
        // matching the casts in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private NuiCommunityThreadListViewType4LightBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are watched, which is why
        // onFieldChange returns false.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        // Clears each mapped view's tag once it has been found, and setRootTag then links the root
        // view back to this binding.
        this.emptyThreadIcon.setTag(null);
        this.emptyThreadText.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.threadListRecyclerview.setTag(null);
        setRootTag(root);
        // Sets the invalidate bit so that the first executeBindings applies visibility from the
        // initial false value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing, so any pending 0x1 is dropped, but 0x2 on its own
                // still passes the 0x3 mask in executeBindings.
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
        if (BR.isThreadEmpty == variableId) {
            // The Object is unboxed, so a null value for this id throws a NullPointerException.
            // Any other id leaves the state alone and returns false.
            setIsThreadEmpty((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsThreadEmpty(boolean IsThreadEmpty) {
        this.mIsThreadEmpty = IsThreadEmpty;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isThreadEmpty);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the bits under the lock, so a setter that runs during binding sets
            // a fresh bit and its rebind is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean IsThreadEmpty = mIsThreadEmpty;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsThreadEmpty = false;
        int isThreadEmptyViewGONEIsThreadEmptyViewVISIBLE = 0;
        int isThreadEmptyViewVISIBLEIsThreadEmptyViewGONE = 0;

        // Worked case: setIsThreadEmpty(true) sets 0x1, which passes this mask, and the icon and
        // text then become VISIBLE while the list becomes GONE.
        if ((dirtyFlags & 0x3L) != 0) {
                if((dirtyFlags & 0x3L) != 0) {
                    if(IsThreadEmpty) {
                            dirtyFlags |= 0x8L;
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                            dirtyFlags |= 0x10L;
                    }
                }

                // read androidx.databinding.ViewDataBinding.safeUnbox(isThreadEmpty)
                androidxDatabindingViewDataBindingSafeUnboxIsThreadEmpty = androidx.databinding.ViewDataBinding.safeUnbox(IsThreadEmpty);
            // read androidx.databinding.ViewDataBinding.safeUnbox(isThreadEmpty) ? View.GONE : View.VISIBLE
            isThreadEmptyViewGONEIsThreadEmptyViewVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxIsThreadEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            // read androidx.databinding.ViewDataBinding.safeUnbox(isThreadEmpty) ? View.VISIBLE : View.GONE
            isThreadEmptyViewVISIBLEIsThreadEmptyViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxIsThreadEmpty) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.emptyThreadIcon.setVisibility(isThreadEmptyViewVISIBLEIsThreadEmptyViewGONE);
            this.emptyThreadText.setVisibility(isThreadEmptyViewVISIBLEIsThreadEmptyViewGONE);
            // The list gets the opposite value, so it is never shown at the same time as the icon
            // and text.
            this.threadListRecyclerview.setVisibility(isThreadEmptyViewGONEIsThreadEmptyViewVISIBLE);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isThreadEmpty
        flag 1 (0x2L): null
        flag 2 (0x4L), flag 4 (0x10L): isThreadEmpty is false
        flag 3 (0x8L), flag 5 (0x20L): isThreadEmpty is true
    flag mapping end*/
}
