/*
 * Binds the account menu change layout to typed view references so callers reach its views without
 * looking them up by ID. Static inflate methods create a new view tree from the layout, and bind
 * methods wrap an existing one. All of them end in ViewDataBinding, which builds the concrete
 * subclass and passes the located views to the constructor. The abstract class holds no bound
 * variables, only final view fields set once at construction.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.accountmenu.view.NUIAccountMenuChangeView;

/**
 * Each field is final and set once in the constructor from the views the subclass finds, so it
 * points at the same view for the life of the binding.
 */
@SuppressWarnings("unchecked")
public abstract class NuiAccountMenuChangeBinding extends ViewDataBinding {
  @NonNull
  public final NUIAccountMenuChangeView accountMenuBackground;

  @NonNull
  public final View accountMenuChangeTermsPolicyLayout;

  @NonNull
  public final TextView accountMenuLinkAccountDesc;

  @NonNull
  public final ImageView accountMenuSelectorTitleImage;

  @NonNull
  public final View accountMenuTopContainer;

  @NonNull
  public final View accountMenuTopSeparator;

  @NonNull
  public final ImageButton btnLoginHistory;

  @NonNull
  public final View dividerLayout;

  @NonNull
  public final RecyclerView midContainer;

  @NonNull
  public final RecyclerView nexonPlayContainer;

  /**
   * _localFieldCount tells ViewDataBinding how many observable slots to reserve. The subclass
   * passes 0 here because this layout watches no observables.
   */
  protected NuiAccountMenuChangeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NUIAccountMenuChangeView accountMenuBackground, View accountMenuChangeTermsPolicyLayout,
      TextView accountMenuLinkAccountDesc, ImageView accountMenuSelectorTitleImage,
      View accountMenuTopContainer, View accountMenuTopSeparator, ImageButton btnLoginHistory,
      View dividerLayout, RecyclerView midContainer, RecyclerView nexonPlayContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountMenuBackground = accountMenuBackground;
    this.accountMenuChangeTermsPolicyLayout = accountMenuChangeTermsPolicyLayout;
    this.accountMenuLinkAccountDesc = accountMenuLinkAccountDesc;
    this.accountMenuSelectorTitleImage = accountMenuSelectorTitleImage;
    this.accountMenuTopContainer = accountMenuTopContainer;
    this.accountMenuTopSeparator = accountMenuTopSeparator;
    this.btnLoginHistory = btnLoginHistory;
    this.dividerLayout = dividerLayout;
    this.midContainer = midContainer;
    this.nexonPlayContainer = nexonPlayContainer;
  }

  /**
   * Uses the process-wide default binding component; the overloads that take one directly are
   * deprecated.
   */
  @NonNull
  public static NuiAccountMenuChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiAccountMenuChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new tree is added to root; with false, root only supplies layout
    // parameters and the tree stays detached.
    return ViewDataBinding.<NuiAccountMenuChangeBinding>inflateInternal(inflater, R.layout.nui_account_menu_change, root, attachToRoot, component);
  }

  @NonNull
  public static NuiAccountMenuChangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiAccountMenuChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and no attach, so the returned root has no layout parameters until the
    // caller adds it to a parent.
    return ViewDataBinding.<NuiAccountMenuChangeBinding>inflateInternal(inflater, R.layout.nui_account_menu_change, null, false, component);
  }

  /**
   * Wraps a view tree that already exists instead of inflating a new one. The view must be the
   * root of a nui_account_menu_change tree for the cast in the overload below to hold.
   */
  public static NuiAccountMenuChangeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiAccountMenuChangeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is unchecked at compile time; it fails at run time if the view belongs to a
    // different layout.
    return (NuiAccountMenuChangeBinding)bind(component, view, R.layout.nui_account_menu_change);
  }
}
