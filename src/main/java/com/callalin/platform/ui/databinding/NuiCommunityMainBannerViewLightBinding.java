/*
 * Binds the nui_community_main_banner_view_light layout. It exposes the layout's two indicator
 * images and the banner RecyclerView as fields, and it holds an ObservableInt orientation variable
 * whose setter a subclass supplies. Each inflate overload ends in ViewDataBinding.inflateInternal
 * with this layout's resource id. Each bind overload ends in ViewDataBinding.bind with the same
 * id, and the forms without a component pass DataBindingUtil's default component.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.R;

public abstract class NuiCommunityMainBannerViewLightBinding extends ViewDataBinding {
  @NonNull
  public final ImageView leftIndicator;

  @NonNull
  public final RecyclerView mainBannerRecyclerview;

  @NonNull
  public final ImageView rightIndicator;

  /**
   * Stays null until setOrientation is called, and getOrientation returns whatever was last
   * stored, including null.
   */
  @Bindable
  protected ObservableInt mOrientation;

  /**
   * The subclass hands in the view references after it has located them in the inflated tree;
   * _localFieldCount tells the base class how many observable fields it may register listeners
   * for.
   */
  protected NuiCommunityMainBannerViewLightBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView leftIndicator, RecyclerView mainBannerRecyclerview,
      ImageView rightIndicator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftIndicator = leftIndicator;
    this.mainBannerRecyclerview = mainBannerRecyclerview;
    this.rightIndicator = rightIndicator;
  }

  public abstract void setOrientation(@Nullable ObservableInt orientation);

  @Nullable
  public ObservableInt getOrientation() {
    return mOrientation;
  }

  @NonNull
  public static NuiCommunityMainBannerViewLightBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false, so the caller must add the returned root
    // view to a container itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiCommunityMainBannerViewLightBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<NuiCommunityMainBannerViewLightBinding>inflateInternal(inflater, R.layout.nui_community_main_banner_view_light, null, false, component);
  }

  @NonNull
  public static NuiCommunityMainBannerViewLightBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // When root is non-null and attachToRoot is true, the inflated view is added to root straight
    // away.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiCommunityMainBannerViewLightBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<NuiCommunityMainBannerViewLightBinding>inflateInternal(inflater, R.layout.nui_community_main_banner_view_light, root, attachToRoot, component);
  }

  public static NuiCommunityMainBannerViewLightBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiCommunityMainBannerViewLightBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on view being the root of the nui_community_main_banner_view_light layout.
    return (NuiCommunityMainBannerViewLightBinding)bind(component, view, R.layout.nui_community_main_banner_view_light);
  }
}
