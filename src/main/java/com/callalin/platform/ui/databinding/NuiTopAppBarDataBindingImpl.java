/*
 * Pushes a NUICommonTitleBarInfo into the top app bar: on each rebind it reads the title and the
 * two button visibilities from the info and applies them, and it routes taps on the back and close
 * buttons to the info's click listener. Nothing inside the info is observed, so changes to it
 * appear only after setCommonTitleBarInfo or invalidateAll schedules another executeBindings. A
 * new info sets one dirty bit, and a full rebind sets another bit that also attaches the two click
 * callbacks.
 */
package com.callalin.platform.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.generated.callback.OnClickListener;

public class NuiTopAppBarDataBindingImpl extends NuiTopAppBarDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no id-only views, mapBindings fills its four slots from the tagged views alone.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;

    public NuiTopAppBarDataBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: root layout 0, back button 1, title 2, close button 3, matching the casts in
        // the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private NuiTopAppBarDataBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable slots, which is why onFieldChange has nothing to handle.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.backBtn.setTag(null);
        this.closeBtn.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // listeners
        mCallback8 = new OnClickListener(this, 1);
        mCallback9 = new OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is also inside the 0x3 mask, so a full rebind rereads the info as well as
                // attaching the listeners.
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
        // Returns false for any id other than BR.commonTitleBarInfo, so the caller knows this
        // layout lacks that variable.
        boolean variableSet = true;
        if (BR.commonTitleBarInfo == variableId) {
            setCommonTitleBarInfo((com.callalin.platform.ui.common.model.NUICommonTitleBarInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCommonTitleBarInfo(@Nullable com.callalin.platform.ui.common.model.NUICommonTitleBarInfo CommonTitleBarInfo) {
        this.mCommonTitleBarInfo = CommonTitleBarInfo;
        synchronized(this) {
            // Bit 0x1 refreshes the visibilities and title but does not reattach the listeners.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.commonTitleBarInfo);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change notification reaches this binding.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.callalin.platform.ui.common.model.NUICommonTitleBarInfo commonTitleBarInfo = mCommonTitleBarInfo;
        // With a null info these defaults stand: 0 is View.VISIBLE, so both buttons show and the
        // title is set to null.
        int commonTitleBarInfoGetCloseButtonVisibility = 0;
        int commonTitleBarInfoGetBackButtonVisibility = 0;
        java.lang.String commonTitleBarInfoGetTitle = null;

        // After setCommonTitleBarInfo alone, dirtyFlags is 0x1: 0x1 & 0x3 is nonzero, so the info
        // is read and applied, while 0x1 & 0x2 is zero, so the listeners stay as they were.
        if ((dirtyFlags & 0x3L) != 0) {


            if (commonTitleBarInfo != null) {
                // read commonTitleBarInfo.getCloseButtonVisibility()
                commonTitleBarInfoGetCloseButtonVisibility = commonTitleBarInfo.getCloseButtonVisibility();
                // read commonTitleBarInfo.getTitle()
                commonTitleBarInfoGetTitle = commonTitleBarInfo.getTitle();
                // read commonTitleBarInfo.getBackButtonVisibility()
                commonTitleBarInfoGetBackButtonVisibility = commonTitleBarInfo.getBackButtonVisibility();
            }
        }
        if ((dirtyFlags & 0x2L) != 0) {

            this.backBtn.setOnClickListener(mCallback8);
            this.closeBtn.setOnClickListener(mCallback9);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.backBtn.setVisibility(commonTitleBarInfoGetBackButtonVisibility);
            this.closeBtn.setVisibility(commonTitleBarInfoGetCloseButtonVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, commonTitleBarInfoGetTitle);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // commonTitleBarInfo.clickListener != null
        boolean commonTitleBarInfoClickListenerJavaLangObjectNull = false;
        // commonTitleBarInfo.clickListener
        com.callalin.platform.ui.base.NUIClickListener commonTitleBarInfoClickListener = null;
        // commonTitleBarInfo
        com.callalin.platform.ui.common.model.NUICommonTitleBarInfo commonTitleBarInfo = mCommonTitleBarInfo;
        // commonTitleBarInfo != null
        boolean commonTitleBarInfoJavaLangObjectNull = false;



        // Both buttons share the info's one click listener, which is read at tap time and receives
        // the tapped view so it can tell back (id 1) from close (id 2); a null info or listener
        // ignores the tap.
        switch(sourceId) {
            case 1: {
                // commonTitleBarInfo != null
                commonTitleBarInfoJavaLangObjectNull = (commonTitleBarInfo) != (null);
                if (commonTitleBarInfoJavaLangObjectNull) {


                    // commonTitleBarInfo.clickListener
                    commonTitleBarInfoClickListener = commonTitleBarInfo.getClickListener();


                    // commonTitleBarInfo.clickListener != null
                    commonTitleBarInfoClickListenerJavaLangObjectNull = (commonTitleBarInfoClickListener) != (null);
                    if (commonTitleBarInfoClickListenerJavaLangObjectNull) {


                        // commonTitleBarInfo.clickListener.onClick(backBtn)
                        commonTitleBarInfoClickListener.onClick(backBtn);
                    }
                }
                break;
            }
            case 2: {
                // commonTitleBarInfo != null
                commonTitleBarInfoJavaLangObjectNull = (commonTitleBarInfo) != (null);
                if (commonTitleBarInfoJavaLangObjectNull) {


                    // commonTitleBarInfo.clickListener
                    commonTitleBarInfoClickListener = commonTitleBarInfo.getClickListener();


                    // commonTitleBarInfo.clickListener != null
                    commonTitleBarInfoClickListenerJavaLangObjectNull = (commonTitleBarInfoClickListener) != (null);
                    if (commonTitleBarInfoClickListenerJavaLangObjectNull) {


                        // commonTitleBarInfo.clickListener.onClick(closeBtn)
                        commonTitleBarInfoClickListener.onClick(closeBtn);
                    }
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): commonTitleBarInfo
        flag 1 (0x2L): null
    flag mapping end*/
}
