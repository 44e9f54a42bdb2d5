/*
 * Holds the back and close image views of the nui_web_toolbar layout, with static factories that
 * either inflate that layout or bind to a view that is already inflated. Each overload without a
 * component argument passes DataBindingUtil's default component to its deprecated counterpart.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;

public abstract class NuiWebToolbarBinding extends ViewDataBinding {

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final ImageView closeBtn;

  protected NuiWebToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backBtn, ImageView closeBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backBtn = backBtn;
    this.closeBtn = closeBtn;
  }

  @NonNull
  public static NuiWebToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiWebToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The parent and attachToRoot go to the layout inflater, which decides whether the inflated
    // root is added to root.
    return ViewDataBinding.<NuiWebToolbarBinding>inflateInternal(inflater, R.layout.nui_web_toolbar, root, attachToRoot, component);
  }

  @NonNull
  public static NuiWebToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiWebToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the returned root view is detached.
    return ViewDataBinding.<NuiWebToolbarBinding>inflateInternal(inflater, R.layout.nui_web_toolbar, null, false, component);
  }

  public static NuiWebToolbarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiWebToolbarBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of nui_web_toolbar, because the cast expects the binding for that
    // layout.
    return (NuiWebToolbarBinding)bind(component, view, R.layout.nui_web_toolbar);
  }
}
