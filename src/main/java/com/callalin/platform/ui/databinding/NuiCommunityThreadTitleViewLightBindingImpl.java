/*
 * Maps ten view slots, watches the current-page ObservableInt, and writes the page text, the
 * "/last" text and the page layout's visibility. The setters and the observable's callback set
 * bits in mDirtyFlags: 0x1 for the current page, 0x2 for the last page and 0x4 for a full
 * invalidate. executeBindings takes and clears those bits under the lock, then recomputes only the
 * outputs whose mask matches. Mask 0x5 covers the page text, and mask 0x6 covers the last-page
 * text and the layout's visibility.
 */
package com.callalin.platform.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;

public class NuiCommunityThreadTitleViewLightBindingImpl extends NuiCommunityThreadTitleViewLightBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have no bound values are found by id and placed in fixed slots 4 to 9. Slots
        // 0 to 3 hold the root and the three bound views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.btn_back_board, 4);
        sViewsWithIds.put(R.id.title_text, 5);
        sViewsWithIds.put(R.id.page_controller_layout, 6);
        sViewsWithIds.put(R.id.previous_button, 7);
        sViewsWithIds.put(R.id.next_button, 8);
        sViewsWithIds.put(R.id.btnGoBoard, 9);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public NuiCommunityThreadTitleViewLightBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots are used, 0 through 9, and the highest one is btnGoBoard at 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private NuiCommunityThreadTitleViewLightBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves slot 0 for the observed current page, which
        // updateRegistration and onFieldChange both use.
        super(bindingComponent, root, 1
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.Button) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageButton) bindings[8]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.TextView) bindings[5]
            );
        // Clears the tags on the root and the three views that receive bound values.
        this.lastPageText.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.pageLayout.setTag(null);
        this.pageText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x4, which passes both the 0x5 and 0x6 masks, so all three outputs are
                // refreshed.
                mDirtyFlags = 0x4L;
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
        if (BR.currentPage == variableId) {
            // A null value is accepted and shows up as page 0. For lastPage, though, unboxing a
            // null value throws.
            setCurrentPage((androidx.databinding.ObservableInt) variable);
        }
        else if (BR.lastPage == variableId) {
            setLastPage((int) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCurrentPage(@Nullable androidx.databinding.ObservableInt CurrentPage) {
        // Registers a listener on the new observable in slot 0 and drops the previous one, so
        // later changes to it come in through onFieldChange.
        updateRegistration(0, CurrentPage);
        this.mCurrentPage = CurrentPage;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.currentPage);
        super.requestRebind();
    }
    @Override
    public void setLastPage(int LastPage) {
        this.mLastPage = LastPage;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.lastPage);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is watched. Any other slot returns false and requests no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeCurrentPage((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCurrentPage(androidx.databinding.ObservableInt CurrentPage, int fieldId) {
        switch (fieldId) {
            // Only this field id marks the current page dirty and returns true, which leads to a
            // rebind. Any other field id returns false.
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableInt currentPage = mCurrentPage;
        java.lang.String stringValueOfLastPage = null;
        int lastPage = mLastPage;
        int lastPageGetVISIBLELastPageGetGONE = 0;
        boolean lastPageInt0 = false;
        java.lang.String currentPageGetInteger = null;
        int currentPageGet = 0;
        java.lang.String currentPageGetString = null;

        if ((dirtyFlags & 0x5L) != 0) {

                // If currentPage is null the value stays 0, so pageText shows "0".
                if (currentPage != null) {
                    // read currentPage.get()
                    currentPageGet = currentPage.get();
                }


                // read String.valueOf(currentPage.get())
                currentPageGetString = java.lang.String.valueOf(currentPageGet);
        }
        // Worked case: a lastPage of 12 gives "/12" and VISIBLE, while a lastPage of 0 gives "/0"
        // and INVISIBLE, which keeps the layout's space, unlike GONE.
        if ((dirtyFlags & 0x6L) != 0) {



                // read lastPage == 0
                lastPageInt0 = (lastPage) == (0);
            if((dirtyFlags & 0x6L) != 0) {
                if(lastPageInt0) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
                // read String.valueOf(lastPage)
                stringValueOfLastPage = java.lang.String.valueOf(lastPage);


                // read "/"+String.valueOf(lastPage)
                currentPageGetInteger = "/"+stringValueOfLastPage;
            // read lastPage == 0 ? View.INVISIBLE : View.VISIBLE
            lastPageGetVISIBLELastPageGetGONE = ((lastPageInt0) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.lastPageText, currentPageGetInteger);
            // Despite the variable's name, the value here is INVISIBLE or VISIBLE, not GONE.
            this.pageLayout.setVisibility(lastPageGetVISIBLELastPageGetGONE);
        }
        // Changing only lastPage sets 0x2, which fails this mask, so pageText is left untouched.
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pageText, currentPageGetString);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): currentPage
        flag 1 (0x2L): lastPage
        flag 2 (0x4L): null
        flag 3 (0x8L): lastPage != 0
        flag 4 (0x10L): lastPage == 0
    flag mapping end*/
}
