/*
 * Binds one light community banner item: picks the banner image URL by orientation, sizes the
 * image and root by banner type, and shows the error image or error text. Each setter ORs its own
 * bit into mDirtyFlags (width 0x1, orientation 0x2, banner 0x4, type 0x8) and invalidateAll sets
 * 0x10. Because the two ObservableInt inputs are registered, later value changes reach
 * onFieldChange and set the same bits. executeBindings snapshots the bits, then recomputes only
 * the values whose masks overlap them, adding local bits that choose which URL getter and which
 * width to read. Finally it pushes the results through the adapter calls and setVisibility.
 */
package com.callalin.platform.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;

public class NuiCommunityBannerItemLightBindingImpl extends NuiCommunityBannerItemLightBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public NuiCommunityBannerItemLightBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots with no includes: the root plus the three views, all found by their binding
        // tags.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private NuiCommunityBannerItemLightBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the count of observed local fields: id 0 is mainBannerWidth and id 1 is
        // orientation.
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the tags that mapBindings used to locate each view.
        this.bannerImage.setTag(null);
        this.errorImage.setTag(null);
        this.errorText.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x10 lies inside every mask tested in executeBindings (0x1e, 0x1c, 0x14,
                // 0x1f, 0x18, 0x19), so a full invalidation recomputes every value.
                mDirtyFlags = 0x10L;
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
        // Routes by variable id to the typed setter; any other id returns false.
        boolean variableSet = true;
        if (BR.banner == variableId) {
            setBanner((com.callalin.platform.ui.community.models.NUICommunityBanner) variable);
        }
        else if (BR.mainBannerWidth == variableId) {
            setMainBannerWidth((androidx.databinding.ObservableInt) variable);
        }
        else if (BR.type == variableId) {
            setType((com.callalin.platform.ui.community.NUIBannerType) variable);
        }
        else if (BR.orientation == variableId) {
            setOrientation((androidx.databinding.ObservableInt) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setBanner(@Nullable com.callalin.platform.ui.community.models.NUICommunityBanner Banner) {
        // Banner and type are not observed, so only a new call to this setter or setType marks
        // them dirty; changes inside the banner object are not seen.
        this.mBanner = Banner;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.banner);
        super.requestRebind();
    }

    @Override
    public void setMainBannerWidth(@Nullable androidx.databinding.ObservableInt MainBannerWidth) {
        // Registering before storing moves the listener from the old observable to the new one;
        // later get() changes then reach onFieldChange case 0 and set 0x1.
        updateRegistration(0, MainBannerWidth);
        this.mMainBannerWidth = MainBannerWidth;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.mainBannerWidth);
        super.requestRebind();
    }

    @Override
    public void setType(@Nullable com.callalin.platform.ui.community.NUIBannerType Type) {
        this.mType = Type;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.type);
        super.requestRebind();
    }

    @Override
    public void setOrientation(@Nullable androidx.databinding.ObservableInt Orientation) {
        // Same as for the width, but with local field id 1, so later changes set bit 0x2.
        updateRegistration(1, Orientation);
        this.mOrientation = Orientation;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.orientation);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeMainBannerWidth((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeOrientation((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMainBannerWidth(androidx.databinding.ObservableInt MainBannerWidth, int fieldId) {
        // Only a whole-value change (BR._all) marks the width dirty and returns true.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeOrientation(androidx.databinding.ObservableInt Orientation, int fieldId) {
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
            // Snapshot and clear under the lock; a setter running during binding sets bits for the
            // next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.callalin.platform.ui.community.models.NUICommunityBanner banner = mBanner;
        androidx.databinding.ObservableInt mainBannerWidth = mMainBannerWidth;
        com.callalin.platform.ui.community.NUIBannerType type = mType;
        androidx.databinding.ObservableInt orientation = mOrientation;
        java.lang.String bannerVerticalImageUrl = null;
        java.lang.String bannerHorizontalImageUrl = null;
        java.lang.String bannerImageUrl = null;
        android.graphics.drawable.Drawable emptyBanner = null;
        android.graphics.drawable.Drawable typeMainBannerDrawable = null;
        int mainBannerWidthGet = 0;
        int orientationGet = 0;
        boolean orientationGetInt2 = false;
        boolean bannerIsEmptyBanner = false;
        boolean bannerIsNull = false;
        boolean bannerNotNull = false;
        boolean bannerNotNullBannerIsEmptyBanner = false;
        boolean typeMainBanner = false;
        boolean bannerIsNullTypeMainBanner = false;
        int bannerImageWidth = 0;
        int rootWidth = 0;
        int errorImageVisibility = 0;
        int errorTextVisibility = 0;
        float errorImageSize = 0;
        java.lang.String contraintRatio = null;

        // Runs when banner, orientation, type or a full invalidation is dirty. A null banner
        // leaves isEmptyBanner false, and a null orientation reads as 0. The empty-banner drawable
        // is loaded only when the banner reports itself empty.
        if ((dirtyFlags & 0x1eL) != 0) {

                if (banner != null) {
                    // read banner.isEmptyBanner()
                    bannerIsEmptyBanner = banner.isEmptyBanner();
                }
            if((dirtyFlags & 0x1eL) != 0) {
                if(bannerIsEmptyBanner) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
                if (orientation != null) {
                    // read orientation.get()
                    orientationGet = orientation.get();
                }

                // read bannerIsEmptyBanner ? @drawable/bg_community_no_banner_default : null
                emptyBanner = ((bannerIsEmptyBanner) ? (androidx.appcompat.content.res.AppCompatResources.getDrawable(bannerImage.getContext(), R.drawable.bg_community_no_banner_default)) : (null));
                // read orientation.get() == 2
                orientationGetInt2 = ((orientationGet) == (2));
            // Orientation 2 sets 0x400 so the horizontal URL is read below; any other value,
            // including a null observable, sets 0x200 and the vertical URL.
            if((dirtyFlags & 0x1eL) != 0) {
                if(orientationGetInt2) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            // Computed under 0x1c (banner, type or full) because the error text depends on both
            // the banner being null and the type.
            if((dirtyFlags & 0x1cL) != 0) {
                    // read banner == null
                    bannerIsNull = ((banner) == (null));
                if(bannerIsNull) {
                        dirtyFlags |= 0x100000L;
                }
                else {
                        dirtyFlags |= 0x80000L;
                }
            }
            // Computed under 0x14 (banner or full) because only the error image visibility uses
            // it.
            if((dirtyFlags & 0x14L) != 0) {
                    // read banner != null
                    bannerNotNull = ((banner) != (null));
                if(bannerNotNull) {
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x20000L;
                }
            }
        }
        // A null type does not equal MAIN_BANNER, so it falls into the sub-banner branch
        // everywhere below.
        if ((dirtyFlags & 0x1fL) != 0) {

                    // read type == NUIBannerType.MAIN_BANNER
                    typeMainBanner = ((type) == (com.callalin.platform.ui.community.NUIBannerType.MAIN_BANNER));
            if((dirtyFlags & 0x18L) != 0) {
                if(typeMainBanner) {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x4000000L;
                }
                else {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x2000000L;
                }
            }
            // Bit 0x100 makes the main-banner width be read below; sub banners never read the
            // observable.
            if((dirtyFlags & 0x19L) != 0) {
                if(typeMainBanner) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if((dirtyFlags & 0x1eL) != 0) {
                if(typeMainBanner) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }
            // Example: MAIN_BANNER gives ratio "330:146", root WRAP_CONTENT and the main error
            // image size; any other type gives "165:52", MATCH_PARENT and the sub size.
            if((dirtyFlags & 0x18L) != 0) {
                    // read typeMainBanner ? "330:146" : "165:52"
                    contraintRatio = ((typeMainBanner) ? ("330:146") : ("165:52"));
                    // read typeMainBanner ? WRAP_CONTENT : MATCH_PARENT
                    rootWidth = ((typeMainBanner) ? (android.view.ViewGroup.LayoutParams.WRAP_CONTENT) : (android.view.ViewGroup.LayoutParams.MATCH_PARENT));
                    // read typeMainBanner ? @dimen/community_main_banner_error_image_size : @dimen/community_sub_banner_error_image_size
                    errorImageSize = errorImage.getResources().getDimension((typeMainBanner) ? (R.dimen.community_main_banner_error_image_size) : (R.dimen.community_sub_banner_error_image_size));
            }
            // The fallback drawable depends only on type: the event background for main banners,
            // the board background otherwise.
            if((dirtyFlags & 0x1eL) != 0) {
                    // read typeMainBanner ? @drawable/bg_community_no_event_light : @drawable/bg_community_no_board_light
                    typeMainBannerDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(bannerImage.getContext(), (typeMainBanner) ? (R.drawable.bg_community_no_event_light) : (R.drawable.bg_community_no_board_light));
            }
        }
        if ((dirtyFlags & 0x200L) != 0) {
                if (banner != null) {
                    // read banner.getVerticalImageUrl()
                    bannerVerticalImageUrl = banner.getVerticalImageUrl();
                }
        }
        if ((dirtyFlags & 0x400L) != 0) {
                if (banner != null) {
                    // read banner.getHorizontalImageUrl()
                    bannerHorizontalImageUrl = banner.getHorizontalImageUrl();
                }
        }
        // Reads the observable width only for main banners; a null observable leaves the width at
        // 0.
        if ((dirtyFlags & 0x100L) != 0) {
                if (mainBannerWidth != null) {
                    // read mainBannerWidth.get()
                    mainBannerWidthGet = mainBannerWidth.get();
                }
        }
        // The error image is VISIBLE only when the banner is non-null and empty; a null or
        // non-empty banner hides it.
        if ((dirtyFlags & 0x14L) != 0) {
                // read banner != null ? bannerIsEmptyBanner : false
                bannerNotNullBannerIsEmptyBanner = ((bannerNotNull) ? (bannerIsEmptyBanner) : (false));
            if(bannerNotNullBannerIsEmptyBanner) {
                    dirtyFlags |= 0x1000000L;
            }
            else {
                    dirtyFlags |= 0x800000L;
            }
                // read bannerNotNullBannerIsEmptyBanner ? View.VISIBLE : View.GONE
                errorImageVisibility = ((bannerNotNullBannerIsEmptyBanner) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // The error text is VISIBLE only when the banner is null and the type is MAIN_BANNER; for
        // example, a null banner with a sub type keeps it GONE.
        if ((dirtyFlags & 0x1cL) != 0) {
                // read banner == null ? typeMainBanner : false
                bannerIsNullTypeMainBanner = ((bannerIsNull) ? (typeMainBanner) : (false));
            if(bannerIsNullTypeMainBanner) {
                    dirtyFlags |= 0x400000L;
            }
            else {
                    dirtyFlags |= 0x200000L;
            }
                // read bannerIsNullTypeMainBanner ? View.VISIBLE : View.GONE
                errorTextVisibility = ((bannerIsNullTypeMainBanner) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Example: a main banner with width 300 gives 300; any other type gives MATCH_PARENT and
        // ignores the width observable.
        if ((dirtyFlags & 0x19L) != 0) {
                // read typeMainBanner ? mainBannerWidth.get() : MATCH_PARENT
                bannerImageWidth = ((typeMainBanner) ? (mainBannerWidthGet) : (android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // With a null banner both URLs stay null, so the adapter receives a null URL.
        if ((dirtyFlags & 0x1eL) != 0) {
                // read orientation.get() == 2 ? banner.getHorizontalImageUrl() : banner.getVerticalImageUrl()
                bannerImageUrl = ((orientationGetInt2) ? (bannerHorizontalImageUrl) : (bannerVerticalImageUrl));
        }
        // The image width is pushed whenever width, type or a full invalidation is dirty, so a
        // width change alone still updates the view.
        if ((dirtyFlags & 0x19L) != 0) {

                com.callalin.platform.ui.community.NUICommunityBindingAdapter.setWidth(this.bannerImage, bannerImageWidth);
        }
        if ((dirtyFlags & 0x18L) != 0) {

                com.callalin.platform.ui.community.NUICommunityBindingAdapter.setConstraintDimensionRatio(this.bannerImage, contraintRatio);
                com.callalin.platform.ui.community.NUICommunityBindingAdapter.setWidth(this.errorImage, errorImageSize);
                com.callalin.platform.ui.community.NUICommunityBindingAdapter.setHeight(this.errorImage, errorImageSize);
                com.callalin.platform.ui.community.NUICommunityBindingAdapter.setWidth(this.mboundView0, rootWidth);
        }
        if ((dirtyFlags & 0x1eL) != 0) {

                // Passes the URL with two drawables; the first is null unless the banner is empty,
                // and the second always follows the type.
                com.callalin.platform.ui.community.NUICommunityBindingAdapter.setImageUrl(this.bannerImage, bannerImageUrl, emptyBanner, typeMainBannerDrawable);
        }
        if ((dirtyFlags & 0x14L) != 0) {

                this.errorImage.setVisibility(errorImageVisibility);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

                this.errorText.setVisibility(errorTextVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
