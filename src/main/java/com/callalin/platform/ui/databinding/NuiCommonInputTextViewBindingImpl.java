/*
 * Concrete binding for the common input text layout, whose root is an NUICommonInputTextView. A
 * listener given to setTextChangeListener or setVariable is stored, marked dirty and followed by a
 * rebind request. executeBindings then takes and clears the flags under the lock. If either
 * relevant bit is set, it passes the listener to
 * NUICommonBindingAdapterKt.setInputTextChangeListener on the root view.
 */
package com.callalin.platform.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;

public class NuiCommonInputTextViewBindingImpl extends NuiCommonInputTextViewBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Index 0 is the root, the edit text is 1 and the clear button is 2, which gives the array
        // size of 3 used below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.inputEditText, 1);
        sViewsWithIds.put(R.id.clearBtn, 2);
    }
    // views
    @NonNull
    private final com.callalin.platform.ui.common.NUICommonInputTextView mboundView0;

    public NuiCommonInputTextViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private NuiCommonInputTextViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are passed in the superclass order, clearBtn then inputEditText, so slot 2
        // comes before slot 1.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.EditText) bindings[1]
            );
        this.mboundView0 = (com.callalin.platform.ui.common.NUICommonInputTextView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 (0x2) means rebind everything; it is also the value left after
                // construction.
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
        if (BR.textChangeListener == variableId) {
            // A value of the wrong type throws ClassCastException at this cast. Any id other than
            // textChangeListener makes the method return false.
            setTextChangeListener((com.callalin.platform.ui.listener.NUITextViewChangeListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTextChangeListener(@Nullable com.callalin.platform.ui.listener.NUITextViewChangeListener TextChangeListener) {
        this.mTextChangeListener = TextChangeListener;
        synchronized(this) {
            // Sets bit 0 and keeps any pending bit 1, so a listener set right after construction
            // gives 0x3.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.textChangeListener);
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
            // Copying and clearing the flags under the lock means a setter that runs during
            // binding sets a fresh flag for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.callalin.platform.ui.listener.NUITextViewChangeListener textChangeListener = mTextChangeListener;
        // Mask 0x3 covers both bits. Flags of 0x1 after a setter, or 0x2 after invalidateAll, both
        // pass; 0 skips the adapter call, and a null listener is passed through as is.
        if ((dirtyFlags & 0x3L) != 0) {
            com.callalin.platform.ui.bindingadapter.NUICommonBindingAdapterKt.setInputTextChangeListener(this.mboundView0, textChangeListener);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): textChangeListener
        flag 1 (0x2L): null
    flag mapping end*/
}
