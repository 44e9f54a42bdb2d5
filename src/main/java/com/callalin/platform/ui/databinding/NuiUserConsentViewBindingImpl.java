/*
 * Binds the user consent popup layout, which has a title, a contents text and two buttons. Setting
 * the result set raises dirty flag 0x1, setting the click listener raises 0x2, and a full
 * invalidate sets 0x4. executeBindings takes and clears those flags under the lock. It copies the
 * title, contents and cancel button name into the views when 0x1 or 0x4 is set, and attaches the
 * button listeners only when 0x4 is set. Clicks come back through wrappers with ids 1 and 2 into
 * _internalCallbackOnClick, which forwards the clicked button to the current click listener.
 */
package com.callalin.platform.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.BR;

public class NuiUserConsentViewBindingImpl extends NuiUserConsentViewBinding implements com.callalin.platform.ui.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // contentView and scrollViewContents are found by id and go into slots 5 and 6 of the
        // bindings array; they get references but no bound values.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.callalin.platform.ui.R.id.contentView, 5);
        sViewsWithIds.put(com.callalin.platform.ui.R.id.scrollViewContents, 6);
    }
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;

    public NuiUserConsentViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 7-slot array from the root's views, and the private constructor then
        // casts each slot to the view type it expects.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private NuiUserConsentViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ScrollView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // The views are already captured in fields, so their tags are cleared here.
        this.btnNegative.setTag(null);
        this.btnPositive.setTag(null);
        this.mainView.setTag(null);
        this.tvContents.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback7 = new com.callalin.platform.ui.generated.callback.OnClickListener(this, 2);
        mCallback6 = new com.callalin.platform.ui.generated.callback.OnClickListener(this, 1);
        // The first pass runs with 0x4, so it attaches the listeners and writes the texts.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, but 0x4 matches both masks used in
                // executeBindings, so no pending work is lost.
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
        if (BR.consentPopupResultSet == variableId) {
            setConsentPopupResultSet((com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPGetConsentPopupResponse.ResultSet) variable);
        }
        else if (BR.onClickListener == variableId) {
            setOnClickListener((com.callalin.platform.ui.base.NUIClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setConsentPopupResultSet(@Nullable com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPGetConsentPopupResponse.ResultSet ConsentPopupResultSet) {
        this.mConsentPopupResultSet = ConsentPopupResultSet;
        synchronized(this) {
            // Example: if only the result set changed, dirtyFlags is 0x1. That matches mask 0x5,
            // so the texts refresh, but not mask 0x4, so the listeners stay as they are.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.consentPopupResultSet);
        super.requestRebind();
    }
    @Override
    public void setOnClickListener(@Nullable com.callalin.platform.ui.base.NUIClickListener OnClickListener) {
        this.mOnClickListener = OnClickListener;
        synchronized(this) {
            // Neither mask in executeBindings includes 0x2, because the listener is read at click
            // time from mOnClickListener rather than during binding.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.onClickListener);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags in one locked step means a setter that runs during
            // binding raises fresh flags for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPGetConsentPopupResponse.ResultSet consentPopupResultSet = mConsentPopupResultSet;
        java.lang.String consentPopupResultSetContents_infoCancel_button_name = null;
        com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model.NXPConsentPopupContentsInfo consentPopupResultSetContents_info = null;
        java.lang.String consentPopupResultSetContents_infoContents = null;
        java.lang.String consentPopupResultSetContents_infoTitle = null;

        if ((dirtyFlags & 0x5L) != 0) {



                // If the result set or its contents_info is null, all three strings stay null and
                // the views are given null text.
                if (consentPopupResultSet != null) {
                    // read consentPopupResultSet.contents_info
                    consentPopupResultSetContents_info = consentPopupResultSet.getContents_info();
                }


                if (consentPopupResultSetContents_info != null) {
                    // read consentPopupResultSet.contents_info.cancel_button_name
                    consentPopupResultSetContents_infoCancel_button_name = consentPopupResultSetContents_info.getCancel_button_name();
                    // read consentPopupResultSet.contents_info.contents
                    consentPopupResultSetContents_infoContents = consentPopupResultSetContents_info.getContents();
                    // read consentPopupResultSet.contents_info.title
                    consentPopupResultSetContents_infoTitle = consentPopupResultSetContents_info.getTitle();
                }
        }
        // The wrapper listeners are final and never change, so they are attached only on a full
        // invalidation.
        if ((dirtyFlags & 0x4L) != 0) {

            this.btnNegative.setOnClickListener(mCallback6);
            this.btnPositive.setOnClickListener(mCallback7);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnNegative, consentPopupResultSetContents_infoCancel_button_name);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvContents, consentPopupResultSetContents_infoContents);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, consentPopupResultSetContents_infoTitle);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        boolean onClickListenerJavaLangObjectNull = false;
        // Copying the field to a local keeps the null check and the call on the same listener,
        // even if setOnClickListener runs in between.
        com.callalin.platform.ui.base.NUIClickListener onClickListener = mOnClickListener;


        // The sourceId comes from the wrapper built in the constructor; any id other than 1 or 2
        // is ignored.
        switch(sourceId) {
            case 2: {
                // onClickListener != null
                onClickListenerJavaLangObjectNull = (onClickListener) != (null);
                // onClickListener != null
                if (onClickListenerJavaLangObjectNull) {
                    onClickListener.onClick(btnPositive);
                }
                break;
            }
            case 1: {
                // onClickListener != null
                onClickListenerJavaLangObjectNull = (onClickListener) != (null);
                // onClickListener != null
                if (onClickListenerJavaLangObjectNull) {
                    onClickListener.onClick(btnNegative);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): consentPopupResultSet
        flag 1 (0x2L): onClickListener
        flag 2 (0x4L): null
    flag mapping end*/
}
