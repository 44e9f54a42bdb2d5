/*
 * Declares the binding for the nui_common_web layout. It exposes a separator view, two nested
 * bindings for included layouts (a top app bar and a web toolbar), a FrameLayout container, and
 * one bindable Boolean, hasTitleBar. The setter is abstract, so only a subclass decides how the
 * value changes the views; the getter returns the stored field. Static inflate and bind overloads
 * build the binding with R.layout.nui_common_web through ViewDataBinding helpers.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;

public abstract class NuiCommonWebBinding extends ViewDataBinding {
  @NonNull
  public final View commonTitleBarSeperator;

  /**
   * Typed as the included layout's binding class rather than as a View, so its views are reached
   * through that binding's fields.
   */
  @NonNull
  public final NuiTopAppBarDataBinding headerToolbar;

  @NonNull
  public final NuiWebToolbarBinding toolbar;

  @NonNull
  public final FrameLayout webViewContainer;

  /**
   * A boxed Boolean, so null is a third state apart from true and false. It stays null until
   * setHasTitleBar is called.
   */
  @Bindable
  protected Boolean mHasTitleBar;

  protected NuiCommonWebBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View commonTitleBarSeperator, NuiTopAppBarDataBinding headerToolbar,
      NuiWebToolbarBinding toolbar, FrameLayout webViewContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.commonTitleBarSeperator = commonTitleBarSeperator;
    this.headerToolbar = headerToolbar;
    this.toolbar = toolbar;
    this.webViewContainer = webViewContainer;
  }

  public abstract void setHasTitleBar(@Nullable Boolean hasTitleBar);

  @Nullable
  public Boolean getHasTitleBar() {
    return mHasTitleBar;
  }

  @NonNull
  public static NuiCommonWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiCommonWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiCommonWebBinding>inflateInternal(inflater, R.layout.nui_common_web, root, attachToRoot, component);
  }

  @NonNull
  public static NuiCommonWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiCommonWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Returns a detached tree, since no parent is given and attachToRoot is false.
    return ViewDataBinding.<NuiCommonWebBinding>inflateInternal(inflater, R.layout.nui_common_web, null, false, component);
  }

  public static NuiCommonWebBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiCommonWebBinding bind(@NonNull View view, @Nullable Object component) {
    return (NuiCommonWebBinding)bind(component, view, R.layout.nui_common_web);
  }
}
