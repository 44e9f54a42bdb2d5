/*
 * Exposes the views of the light login-selection layout as typed fields and provides the static
 * inflate and bind entry points for it. Each inflate overload ends in inflateInternal with the
 * same layout resource. The overloads without a component pass the default binding component, and
 * the bind overloads wrap a view that is already inflated. The field values come from the subclass
 * constructor, which locates the views; this class declares no bindable variables.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.R;

public abstract class NuiLoginSelectViewLightBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnLoginHistory;

  @NonNull
  public final ImageButton closeBtn;

  @NonNull
  public final View dividerLayout;

  @NonNull
  public final ConstraintLayout loginSelectLayout;

  @NonNull
  public final View loginSelectorTermsPolicyLayout;

  @NonNull
  public final ImageView loginTitleImage;

  @NonNull
  public final RecyclerView midContainer;

  @NonNull
  public final RecyclerView nexonPlayContainer;

  @NonNull
  public final TextView tvLoginTitleArea;

  @NonNull
  public final TextView tvMessageArea;

  /**
   * Subclasses pass the views they located. _localFieldCount is the number of observable slots the
   * subclass tracks.
   */
  protected NuiLoginSelectViewLightBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnLoginHistory, ImageButton closeBtn, View dividerLayout,
      ConstraintLayout loginSelectLayout, View loginSelectorTermsPolicyLayout,
      ImageView loginTitleImage, RecyclerView midContainer, RecyclerView nexonPlayContainer,
      TextView tvLoginTitleArea, TextView tvMessageArea) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLoginHistory = btnLoginHistory;
    this.closeBtn = closeBtn;
    this.dividerLayout = dividerLayout;
    this.loginSelectLayout = loginSelectLayout;
    this.loginSelectorTermsPolicyLayout = loginSelectorTermsPolicyLayout;
    this.loginTitleImage = loginTitleImage;
    this.midContainer = midContainer;
    this.nexonPlayContainer = nexonPlayContainer;
    this.tvLoginTitleArea = tvLoginTitleArea;
    this.tvMessageArea = tvMessageArea;
  }

  /**
   * Uses the default component; root and attachToRoot have their usual LayoutInflater meaning.
   */
  @NonNull
  public static NuiLoginSelectViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Every inflate path lands here or in the two-argument variant below, with the same layout
   * resource.
   */
  @Deprecated
  @NonNull
  public static NuiLoginSelectViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiLoginSelectViewLightBinding>inflateInternal(inflater, R.layout.nui_login_select_view_light, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and does not attach, so the caller must add the returned root view
   * itself.
   */
  @NonNull
  public static NuiLoginSelectViewLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiLoginSelectViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NuiLoginSelectViewLightBinding>inflateInternal(inflater, R.layout.nui_login_select_view_light, null, false, component);
  }

  /**
   * Wraps a view that was inflated from this layout, using the default component.
   */
  public static NuiLoginSelectViewLightBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiLoginSelectViewLightBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The result of the base bind is cast to this type, so the view must come from the light
    // login-selection layout.
    return (NuiLoginSelectViewLightBinding)bind(component, view, R.layout.nui_login_select_view_light);
  }
}
