/*
 * Binds the nui_community_sub_banner_view_light layout, exposing its RecyclerView as
 * subBannerView, and declares no bindable variables. The inflate overloads pass this layout's
 * resource id to ViewDataBinding.inflateInternal, and the bind overloads pass it to
 * ViewDataBinding.bind. The shorter forms fill in DataBindingUtil's default component.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.R;

public abstract class NuiCommunitySubBannerViewLightBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView subBannerView;

  /**
   * subBannerView must be the RecyclerView already found in the inflated tree; the field is final,
   * so it cannot be replaced after construction.
   */
  protected NuiCommunitySubBannerViewLightBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView subBannerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.subBannerView = subBannerView;
  }

  @NonNull
  public static NuiCommunitySubBannerViewLightBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiCommunitySubBannerViewLightBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent with attachToRoot false returns a detached root view, which the caller must
    // add to a container.
    return ViewDataBinding.<NuiCommunitySubBannerViewLightBinding>inflateInternal(inflater, R.layout.nui_community_sub_banner_view_light, null, false, component);
  }

  @NonNull
  public static NuiCommunitySubBannerViewLightBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiCommunitySubBannerViewLightBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // When attachToRoot is true and root is non-null, the inflated view is added to root at once.
    return ViewDataBinding.<NuiCommunitySubBannerViewLightBinding>inflateInternal(inflater, R.layout.nui_community_sub_banner_view_light, root, attachToRoot, component);
  }

  public static NuiCommunitySubBannerViewLightBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiCommunitySubBannerViewLightBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only if view is the root of the sub banner layout.
    return (NuiCommunitySubBannerViewLightBinding)bind(component, view, R.layout.nui_community_sub_banner_view_light);
  }
}
