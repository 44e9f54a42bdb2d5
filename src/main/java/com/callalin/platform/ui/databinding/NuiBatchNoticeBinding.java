/*
 * Exposes the close button, the ConstraintLayout and the NUIWebView of the nui_batch_notice
 * layout, and provides static factories that produce the binding. Each inflate overload narrows to
 * ViewDataBinding.inflateInternal with R.layout.nui_batch_notice, and each bind overload narrows
 * to ViewDataBinding.bind with the same id. The forms without a component argument fill in
 * DataBindingUtil.getDefaultComponent().
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.web.NUIWebView;

public abstract class NuiBatchNoticeBinding extends ViewDataBinding {
  @NonNull
  public final Button btnClose;

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final NUIWebView webView;

  /**
   * The fields are final and set only here, so they keep referring to the same views for the
   * binding's lifetime.
   */
  protected NuiBatchNoticeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnClose, ConstraintLayout rootView, NUIWebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.rootView = rootView;
    this.webView = webView;
  }

  @NonNull
  public static NuiBatchNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiBatchNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated tree is added to root. With false, root only provides
    // layout parameters.
    return ViewDataBinding.<NuiBatchNoticeBinding>inflateInternal(inflater, R.layout.nui_batch_notice, root, attachToRoot, component);
  }

  @NonNull
  public static NuiBatchNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiBatchNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NuiBatchNoticeBinding>inflateInternal(inflater, R.layout.nui_batch_notice, null, false, component);
  }

  public static NuiBatchNoticeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiBatchNoticeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the layout id selecting this binding type for the view.
    return (NuiBatchNoticeBinding)bind(component, view, R.layout.nui_batch_notice);
  }
}
