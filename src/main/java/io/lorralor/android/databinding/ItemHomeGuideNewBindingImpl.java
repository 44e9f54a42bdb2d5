/*
 * Implements the home guide card binding: views are gathered once into an indexed array, a
 * GuideItem arrives through setItem or setVariable, and executeBindings copies its title, content,
 * action text, image resource and profile percentage into the views. A long of dirty bits, guarded
 * by synchronizing on this, records what changed since the last pass; setters and invalidateAll
 * set bits and request a rebind, and executeBindings takes and clears them before reading the
 * item. No observable fields are watched, so edits inside an item reach the views only when
 * setItem is called again.
 */
package io.lorralor.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import io.lorralor.android.R;

public class ItemHomeGuideNewBindingImpl extends ItemHomeGuideNewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots of the 13-entry bindings array; these four views are found by id,
        // and the remaining slots come from views tagged in the layout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.background_container, 9);
        sViewsWithIds.put(R.id.action_button_ll, 10);
        sViewsWithIds.put(R.id.arrow_image, 11);
        sViewsWithIds.put(R.id.cl_image, 12);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public ItemHomeGuideNewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root once and fills the array that the private constructor reads
        // by index, for example slot 10 becomes actionButtonLl and slot 0 the root
        // ConstraintLayout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ItemHomeGuideNewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[10]
            , (io.lorralor.android.custom.widget.LorralorTextView) bindings[4]
            , (android.widget.ImageView) bindings[11]
            , (io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ProgressBar) bindings[8]
            , (android.widget.RelativeLayout) bindings[6]
            , (io.lorralor.android.custom.widget.LorralorTextView) bindings[3]
            , (io.lorralor.android.custom.widget.LorralorTextView) bindings[7]
            , (io.lorralor.android.custom.widget.LorralorTextView) bindings[2]
            );
        // The tags used to locate views are cleared once the views are captured, leaving the tag
        // slot free for other code.
        this.actionButtonTitle.setTag(null);
        this.ivImage.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.pbProgress.setTag(null);
        this.rlProfile.setTag(null);
        this.tvContent.setTag(null);
        this.tvPercent.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // Schedules a first pass, so the views get their default values even before any item is
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs; 0x4 alone means everything is dirty, and
                // executeBindings tests the 0x5 mask, which covers this bit and the item bit 0x1.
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
        // Id 15 is the item and 1 the adapter; any other id returns false, telling the caller this
        // layout has no such variable.
        if (15 == variableId) {
            setItem((io.lorralor.android.ui.main.home.model.GuideItem) variable);
        }
        else if (1 == variableId) {
            setAdaptor((io.lorralor.android.ui.main.home.adapter.GuideAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable io.lorralor.android.ui.main.home.model.GuideItem Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x1 marks the item as changed; setting it under the lock keeps it from being
            // lost while executeBindings clears the flags.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    public void setAdaptor(@Nullable io.lorralor.android.ui.main.home.adapter.GuideAdapter Adaptor) {
        // Only stores the reference: no dirty bit is set and no rebind is requested.
        this.mAdaptor = Adaptor;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags in one locked step, so a setter that runs during this pass
        // leaves its bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemActionText = null;
        java.lang.Integer itemProfilePercentage = null;
        int itemProfilePercentage_boxed = 0;
        java.lang.String javaLangStringItemProfilePercentagePercent = null;
        java.lang.String itemTitle = null;
        int ivImageGONEIvImageVISIBLE = 0;
        int rlProfileVISIBLERlProfileGONE = 0;
        int itemImageRes = 0;
        java.lang.String itemContent = null;
        java.lang.Integer itemImageRes_boxed = null;
        int itemIndex = 0;
        io.lorralor.android.ui.main.home.model.GuideItem item = mItem;

        if ((dirtyFlags & 0x5L) != 0) {



                // With a null item every value keeps its default: null texts, index 0 and a null
                // image resource that unboxes to 0.
                if (item != null) {
                    // read item.profilePercentage
                    itemProfilePercentage = item.getProfilePercentage();
                    // read item.title
                    itemTitle = item.getTitle();
                    // read item.index
                    itemIndex = item.getIndex();
                    // read item.actionText
                    itemActionText = item.getActionText();
                    // read item.imageRes
                    itemImageRes_boxed = item.getImageRes();
                    // read item.content
                    itemContent = item.getContent();
                }


                // read ViewDataBinding.safeUnbox(item.profilePercentage)
                itemProfilePercentage_boxed = androidx.databinding.ViewDataBinding.safeUnbox(itemProfilePercentage);
                // read (item.profilePercentage) + ("%")
                javaLangStringItemProfilePercentagePercent = (itemProfilePercentage) + ("%");
            // read (item.index) == (2)
            boolean itemIndexEq2 = (itemIndex) == (2);
            // read ViewDataBinding.safeUnbox(item.imageRes)
            itemImageRes = androidx.databinding.ViewDataBinding.safeUnbox(itemImageRes_boxed);
            if((dirtyFlags & 0x5L) != 0) {
                if(itemIndexEq2) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
            }


                // read (item.index) == (2) ? View.GONE : View.VISIBLE
                ivImageGONEIvImageVISIBLE = (itemIndexEq2) ? (android.view.View.GONE) : (android.view.View.VISIBLE);
                // read (item.index) == (2) ? View.VISIBLE : View.GONE
                rlProfileVISIBLERlProfileGONE = (itemIndexEq2) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
        }
        // Views change only after an item change or a full invalidation; a profilePercentage of 40
        // sets the bar to 40 and the label to "40%", while a null percentage unboxes to 0 for the
        // bar. Index 2 hides ivImage and shows rlProfile; any other index does the reverse.
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.actionButtonTitle, itemActionText);
            this.ivImage.setVisibility(ivImageGONEIvImageVISIBLE);
            io.lorralor.android.ext.ImageViewExtKt.bindResource(this.ivImage, itemImageRes);
            this.pbProgress.setProgress(itemProfilePercentage_boxed);
            this.rlProfile.setVisibility(rlProfileVISIBLERlProfileGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvContent, itemContent);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPercent, javaLangStringItemProfilePercentagePercent);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, itemTitle);
            // The title also serves as the accessibility description of mboundView1; the call is
            // gated on the build SDK level the binding reports.
            if (getBuildSdkInt() >= 4) {
                this.mboundView1.setContentDescription(itemTitle);
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
