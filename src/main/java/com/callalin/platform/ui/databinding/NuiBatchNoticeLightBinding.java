/*
 * Exposes the close button, the ConstraintLayout and the NUIWebView of the nui_batch_notice_light
 * layout. The binding is built by inflating that layout or by binding an existing view. It has the
 * same three fields and the same factory shape as NuiBatchNoticeBinding; only the layout resource
 * differs, so a caller picks the variant by the class it calls. Overloads without a component
 * argument delegate with DataBindingUtil.getDefaultComponent().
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

public abstract class NuiBatchNoticeLightBinding extends ViewDataBinding {
  @NonNull
  public final Button btnClose;

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final NUIWebView webView;

  protected NuiBatchNoticeLightBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnClose, ConstraintLayout rootView, NUIWebView webView) {
    // _localFieldCount tells the base class how many observable fields to watch for changes.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.rootView = rootView;
    this.webView = webView;
  }

  @NonNull
  public static NuiBatchNoticeLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiBatchNoticeLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiBatchNoticeLightBinding>inflateInternal(inflater, R.layout.nui_batch_notice_light, root, attachToRoot, component);
  }

  @NonNull
  public static NuiBatchNoticeLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiBatchNoticeLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns a detached tree, which the caller must add to
    // a parent through getRoot().
    return ViewDataBinding.<NuiBatchNoticeLightBinding>inflateInternal(inflater, R.layout.nui_batch_notice_light, null, false, component);
  }

  public static NuiBatchNoticeLightBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiBatchNoticeLightBinding bind(@NonNull View view, @Nullable Object component) {
    // Creates the binding over a view already inflated from nui_batch_notice_light. The cast
    // depends on that layout id.
    return (NuiBatchNoticeLightBinding)bind(component, view, R.layout.nui_batch_notice_light);
  }
}
