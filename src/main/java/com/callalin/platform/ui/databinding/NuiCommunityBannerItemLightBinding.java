/*
 * Declares the abstract binding for the light community banner item layout. It holds three views
 * (the banner image, an error image and error text) and four bindable inputs: banner type, banner
 * model, and two ObservableInt values. A subclass supplies the abstract setters. The static
 * inflate and bind overloads create or attach an instance for that layout, either through the
 * default binding component or through one that is passed in.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.community.NUIBannerType;
import com.callalin.platform.ui.community.models.NUICommunityBanner;

public abstract class NuiCommunityBannerItemLightBinding extends ViewDataBinding {
  @NonNull
  public final ImageView bannerImage;

  @NonNull
  public final ImageView errorImage;

  @NonNull
  public final TextView errorText;

  /**
   * These four fields are written only by the subclass setters, which also schedule a rebind; the
   * getters below just return them.
   */
  @Bindable
  protected NUIBannerType mType;

  @Bindable
  protected NUICommunityBanner mBanner;

  @Bindable
  protected ObservableInt mOrientation;

  @Bindable
  protected ObservableInt mMainBannerWidth;

  /**
   * The views arrive already resolved from the subclass; _localFieldCount is the number of
   * observable inputs the subclass watches.
   */
  protected NuiCommunityBannerItemLightBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView bannerImage, ImageView errorImage, TextView errorText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bannerImage = bannerImage;
    this.errorImage = errorImage;
    this.errorText = errorText;
  }

  public abstract void setType(@Nullable NUIBannerType type);

  @Nullable
  public NUIBannerType getType() {
    return mType;
  }

  public abstract void setBanner(@Nullable NUICommunityBanner banner);

  @Nullable
  public NUICommunityBanner getBanner() {
    return mBanner;
  }

  public abstract void setOrientation(@Nullable ObservableInt orientation);

  @Nullable
  public ObservableInt getOrientation() {
    return mOrientation;
  }

  public abstract void setMainBannerWidth(@Nullable ObservableInt mainBannerWidth);

  @Nullable
  public ObservableInt getMainBannerWidth() {
    return mMainBannerWidth;
  }

  @NonNull
  public static NuiCommunityBannerItemLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the component overload with the process default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiCommunityBannerItemLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the banner item layout into root and attaches it only when attachToRoot is true.
    return ViewDataBinding.inflateInternal(inflater, R.layout.nui_community_banner_item_light, root, attachToRoot, component);
  }

  @NonNull
  public static NuiCommunityBannerItemLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiCommunityBannerItemLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses no parent and never attaches, so the caller must add the returned root view itself.
    return ViewDataBinding.<NuiCommunityBannerItemLightBinding>inflateInternal(inflater, R.layout.nui_community_banner_item_light, null, false, component);
  }

  public static NuiCommunityBannerItemLightBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiCommunityBannerItemLightBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Expects view to be the root of the banner item layout; the result of the base bind is cast
    // to this type.
    return (NuiCommunityBannerItemLightBinding)bind(component, view, R.layout.nui_community_banner_item_light);
  }
}
