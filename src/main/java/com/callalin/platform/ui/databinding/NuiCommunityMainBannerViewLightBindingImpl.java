/*
 * Concrete binding for the main banner layout. The constructor maps four view slots and calls
 * invalidateAll. After that, setOrientation or a change inside the registered ObservableInt sets a
 * dirty bit, and executeBindings consumes it. executeBindings turns the orientation value into a
 * dimension ratio string for the banner RecyclerView and passes it to
 * NUICommunityBindingAdapter.setConstraintDimensionRatio. Dirty bits are read and written under
 * the instance lock.
 */
package com.callalin.platform.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;

public class NuiCommunityMainBannerViewLightBindingImpl extends NuiCommunityMainBannerViewLightBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the two indicator ids to slots 2 and 3 of the bindings array; slot 0 is read as the
        // root ConstraintLayout and slot 1 as the RecyclerView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.left_indicator, 2);
        sViewsWithIds.put(R.id.right_indicator, 3);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public NuiCommunityMainBannerViewLightBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private NuiCommunityMainBannerViewLightBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, slot 0, which is the orientation ObservableInt registered in
        // setOrientation.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            );
        this.mainBannerRecyclerview.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 forces a full rebind and bit 0x1 marks an orientation change;
                // executeBindings acts when either is set.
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
        // Only BR.orientation is accepted; any other id returns false, and a value that is not an
        // ObservableInt fails the cast.
        if (BR.orientation == variableId) {
            setOrientation((androidx.databinding.ObservableInt) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setOrientation(@Nullable androidx.databinding.ObservableInt Orientation) {
        // Registering slot 0 attaches a listener to the new ObservableInt, so later value changes
        // inside it reach onFieldChange with localFieldId 0.
        updateRegistration(0, Orientation);
        this.mOrientation = Orientation;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.orientation);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeOrientation((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeOrientation(androidx.databinding.ObservableInt Orientation, int fieldId) {
        // Only a whole-object change id marks the variable dirty; any other field id is ignored
        // and returns false.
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
        long dirtyFlags = 0;
        synchronized(this) {
            // Because the bits are copied and cleared under the lock, a change that arrives while
            // bindings run sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableInt orientation = mOrientation;
        java.lang.String rowMainViewBinding2 = null;

        if ((dirtyFlags & 0x3L) != 0) {
            // a missing orientation counts as 0; 2 selects the wide ratio
            boolean orientationGetInt2 = ((orientation != null) ? orientation.get() : 0) == (2);
            if((dirtyFlags & 0x3L) != 0) {
                if(orientationGetInt2) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if(orientationGetInt2) {
                    // For example, orientation.get() of 2 gives "660:146", while 1, 0 or a null
                    // orientation gives "330:146", which is half the width for the same height.
                    rowMainViewBinding2 = "660:146";
            }
            else {
                    rowMainViewBinding2 = "330:146";
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Runs only when bit 0x1 or 0x2 was set, so a pass with nothing dirty leaves the
            // RecyclerView's ratio as it was.
            com.callalin.platform.ui.community.NUICommunityBindingAdapter.setConstraintDimensionRatio(this.mainBannerRecyclerview, rowMainViewBinding2);
        }
    }
    /**
     * Starts with every bit set, and the constructor's invalidateAll then replaces it with 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
