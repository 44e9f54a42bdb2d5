/*
 * Declares the view-holding base for a top app bar made of a back button, a close button and a
 * title, all bound to one NUICommonTitleBarInfo variable. The static inflate and bind methods
 * resolve to the ViewDataBinding helpers with the nui_top_app_bar_data layout id and return the
 * concrete subclass, which fills the fields and implements setCommonTitleBarInfo.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.common.model.NUICommonTitleBarInfo;

public abstract class NuiTopAppBarDataBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton backBtn;

  @NonNull
  public final ImageButton closeBtn;

  @NonNull
  public final TextView title;

  /**
   * Set only through the subclass's setter; while it is null, the subclass leaves both buttons
   * visible and sets the title to null.
   */
  @Bindable
  protected NUICommonTitleBarInfo mCommonTitleBarInfo;

  protected NuiTopAppBarDataBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton backBtn, ImageButton closeBtn, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backBtn = backBtn;
    this.closeBtn = closeBtn;
    this.title = title;
  }

  /**
   * Implementations mark the info dirty and schedule a rebind; the info is read again only on such
   * rebinds, not when its own values change.
   */
  public abstract void setCommonTitleBarInfo(@Nullable NUICommonTitleBarInfo commonTitleBarInfo);

  @Nullable
  public NUICommonTitleBarInfo getCommonTitleBarInfo() {
    return mCommonTitleBarInfo;
  }

  @NonNull
  public static NuiTopAppBarDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiTopAppBarDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot keep their usual LayoutInflater meaning; the layout id fixes which
    // hierarchy is inflated.
    return ViewDataBinding.<NuiTopAppBarDataBinding>inflateInternal(inflater, R.layout.nui_top_app_bar_data, root, attachToRoot, component);
  }

  @NonNull
  public static NuiTopAppBarDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiTopAppBarDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attachment, so the root comes back detached for the caller to place.
    return ViewDataBinding.<NuiTopAppBarDataBinding>inflateInternal(inflater, R.layout.nui_top_app_bar_data, null, false, component);
  }

  public static NuiTopAppBarDataBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiTopAppBarDataBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects the root of an inflated nui_top_app_bar_data layout for the cast to hold.
    return (NuiTopAppBarDataBinding)bind(component, view, R.layout.nui_top_app_bar_data);
  }
}
