/*
 * Binds the account menu layout that has a view model. It exposes the layout's views as typed
 * fields and holds the NUIAccountMenuGamaniaViewModel whose values drive them. Callers get an
 * instance from inflate or bind, and then hand it a view model through setViewModel. The concrete
 * subclass then reads that model in its rebind pass. Every factory goes through ViewDataBinding
 * with the nui_account_menu_gamania layout ID.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.accountmenu.view.NUIAccountMenuGamaniaView;
import com.callalin.platform.ui.auth.accountmenu.viewmodel.NUIAccountMenuGamaniaViewModel;

/**
 * The view fields are final and set once by the constructor from the views the subclass located.
 */
@SuppressWarnings("unchecked")
public abstract class NuiAccountMenuGamaniaBinding extends ViewDataBinding {
  @NonNull
  public final NUIAccountMenuGamaniaView accountMenuBackground;

  @NonNull
  public final Button accountMenuChangeAccountBtn;

  @NonNull
  public final ImageView accountMenuCurrentLoginType;

  @NonNull
  public final TextView accountMenuDesc;

  @NonNull
  public final LinearLayout accountMenuEtc;

  @NonNull
  public final Button accountMenuLinkBeanfunAccountBtn;

  @NonNull
  public final View accountMenuTopContainer;

  @NonNull
  public final View accountMenuTopSeparator;

  /**
   * Holds the model that the layout's expressions read. It stays null until setViewModel is
   * called, and while it is null the subclass uses default values for every bound view.
   */
  @Bindable
  protected NUIAccountMenuGamaniaViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable registration slots; the subclass passes 2, one
   * for each observable field of the view model it watches.
   */
  protected NuiAccountMenuGamaniaBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NUIAccountMenuGamaniaView accountMenuBackground, Button accountMenuChangeAccountBtn,
      ImageView accountMenuCurrentLoginType, TextView accountMenuDesc, LinearLayout accountMenuEtc,
      Button accountMenuLinkBeanfunAccountBtn, View accountMenuTopContainer,
      View accountMenuTopSeparator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountMenuBackground = accountMenuBackground;
    this.accountMenuChangeAccountBtn = accountMenuChangeAccountBtn;
    this.accountMenuCurrentLoginType = accountMenuCurrentLoginType;
    this.accountMenuDesc = accountMenuDesc;
    this.accountMenuEtc = accountMenuEtc;
    this.accountMenuLinkBeanfunAccountBtn = accountMenuLinkBeanfunAccountBtn;
    this.accountMenuTopContainer = accountMenuTopContainer;
    this.accountMenuTopSeparator = accountMenuTopSeparator;
  }

  /**
   * Implementations store the model, mark it dirty and schedule a rebind. The views change on the
   * next pass, not inside this call.
   */
  public abstract void setViewModel(@Nullable NUIAccountMenuGamaniaViewModel viewModel);

  /**
   * Returns whatever setViewModel last stored, including null.
   */
  @Nullable
  public NUIAccountMenuGamaniaViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static NuiAccountMenuGamaniaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Defaults to the process-wide binding component; the overload that takes a component is
    // deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiAccountMenuGamaniaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root is used only for layout parameters and the new tree is
    // returned unattached.
    return ViewDataBinding.<NuiAccountMenuGamaniaBinding>inflateInternal(inflater, R.layout.nui_account_menu_gamania, root, attachToRoot, component);
  }

  @NonNull
  public static NuiAccountMenuGamaniaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiAccountMenuGamaniaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and no attach, so the root view has no layout parameters until the caller
    // adds it.
    return ViewDataBinding.<NuiAccountMenuGamaniaBinding>inflateInternal(inflater, R.layout.nui_account_menu_gamania, null, false, component);
  }

  /**
   * Wraps an already inflated tree; the view must be the root of this layout for the cast below to
   * succeed.
   */
  public static NuiAccountMenuGamaniaBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiAccountMenuGamaniaBinding bind(@NonNull View view, @Nullable Object component) {
    // The unchecked cast fails at run time if the view was inflated from a different layout.
    return (NuiAccountMenuGamaniaBinding)bind(component, view, R.layout.nui_account_menu_gamania);
  }
}
