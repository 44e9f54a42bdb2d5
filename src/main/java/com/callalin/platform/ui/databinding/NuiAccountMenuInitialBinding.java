/*
 * Binds the account menu initial layout to typed view references so callers can reach its views
 * directly. Static inflate methods build a new tree from nui_account_menu_initial, and bind
 * methods wrap a tree that already exists. Both paths go through ViewDataBinding, which creates
 * the concrete subclass and passes the located views in. The class declares no bound variable,
 * only final view fields set at construction.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.accountmenu.view.NUIAccountMenuInitialView;

/**
 * Fields are final and assigned once, so each keeps pointing at the same view while the binding
 * lives.
 */
@SuppressWarnings("unchecked")
public abstract class NuiAccountMenuInitialBinding extends ViewDataBinding {
  @NonNull
  public final NUIAccountMenuInitialView accountMenuBackground;

  @NonNull
  public final ImageView accountMenuCurrentLoginType;

  @NonNull
  public final TextView accountMenuDesc;

  @NonNull
  public final LinearLayout accountMenuEtc;

  @NonNull
  public final Button accountMenuEtcLinkAccountBtn;

  @NonNull
  public final Button accountMenuSignOutBtn;

  @NonNull
  public final View accountMenuTopContainer;

  @NonNull
  public final View accountMenuTopSeparator;

  /**
   * _localFieldCount sets how many observable slots ViewDataBinding reserves for the concrete
   * subclass.
   */
  protected NuiAccountMenuInitialBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NUIAccountMenuInitialView accountMenuBackground, ImageView accountMenuCurrentLoginType,
      TextView accountMenuDesc, LinearLayout accountMenuEtc, Button accountMenuEtcLinkAccountBtn,
      Button accountMenuSignOutBtn, View accountMenuTopContainer, View accountMenuTopSeparator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountMenuBackground = accountMenuBackground;
    this.accountMenuCurrentLoginType = accountMenuCurrentLoginType;
    this.accountMenuDesc = accountMenuDesc;
    this.accountMenuEtc = accountMenuEtc;
    this.accountMenuEtcLinkAccountBtn = accountMenuEtcLinkAccountBtn;
    this.accountMenuSignOutBtn = accountMenuSignOutBtn;
    this.accountMenuTopContainer = accountMenuTopContainer;
    this.accountMenuTopSeparator = accountMenuTopSeparator;
  }

  /**
   * Supplies the default binding component; the overload that takes one directly is deprecated.
   */
  @NonNull
  public static NuiAccountMenuInitialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiAccountMenuInitialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is false, root only provides layout parameters and the returned tree is left
    // unattached.
    return ViewDataBinding.<NuiAccountMenuInitialBinding>inflateInternal(inflater, R.layout.nui_account_menu_initial, root, attachToRoot, component);
  }

  @NonNull
  public static NuiAccountMenuInitialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiAccountMenuInitialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null parent and no attach, so the root has no layout parameters until it is added to
    // a parent.
    return ViewDataBinding.<NuiAccountMenuInitialBinding>inflateInternal(inflater, R.layout.nui_account_menu_initial, null, false, component);
  }

  /**
   * Wraps a tree that was already inflated; the view must be the root of a
   * nui_account_menu_initial tree.
   */
  public static NuiAccountMenuInitialBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiAccountMenuInitialBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is unchecked and fails at run time if the view came from another layout.
    return (NuiAccountMenuInitialBinding)bind(component, view, R.layout.nui_account_menu_initial);
  }
}
