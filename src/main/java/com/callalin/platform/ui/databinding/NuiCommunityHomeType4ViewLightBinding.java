/*
 * Declares the binding for the light community home type 4 layout, giving typed access to its
 * RecyclerView and its progress FrameLayout. It has no bindable variables. The static inflate and
 * bind overloads create or attach an instance for that layout, either through the default binding
 * component or through one that is passed in.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.R;

public abstract class NuiCommunityHomeType4ViewLightBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView homeRecyclerView;

  @NonNull
  public final FrameLayout progress;

  /**
   * The views arrive resolved from a subclass; _localFieldCount is how many observable fields it
   * watches.
   */
  protected NuiCommunityHomeType4ViewLightBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView homeRecyclerView, FrameLayout progress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.homeRecyclerView = homeRecyclerView;
    this.progress = progress;
  }

  @NonNull
  public static NuiCommunityHomeType4ViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the component overload with the process default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiCommunityHomeType4ViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the home type 4 layout into root and attaches it only when attachToRoot is true.
    return ViewDataBinding.inflateInternal(inflater, R.layout.nui_community_home_type4_view_light, root, attachToRoot, component);
  }

  @NonNull
  public static NuiCommunityHomeType4ViewLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiCommunityHomeType4ViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses no parent and never attaches, so the caller adds the returned root view.
    return ViewDataBinding.<NuiCommunityHomeType4ViewLightBinding>inflateInternal(inflater, R.layout.nui_community_home_type4_view_light, null, false, component);
  }

  public static NuiCommunityHomeType4ViewLightBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiCommunityHomeType4ViewLightBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Expects view to be the root of the home type 4 layout; the base result is cast to this type.
    return (NuiCommunityHomeType4ViewLightBinding)bind(component, view, R.layout.nui_community_home_type4_view_light);
  }
}
