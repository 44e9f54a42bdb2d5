/*
 * Declares the typed view holder for the consent list screen layout. It exposes the root
 * ConstraintLayout, the RecyclerView that holds consent rows, the included top app bar binding and
 * a separator view. The static inflate and bind factories delegate to ViewDataBinding, which
 * returns the concrete subclass for R.layout.nui_user_consent_list_view. The overloads without a
 * component argument fill in DataBindingUtil's default component, so callers normally pass only an
 * inflater or an existing view.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.R;

public abstract class NuiUserConsentListViewBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout mainView;

  @NonNull
  public final RecyclerView recyclerViewConsentList;

  /**
   * This is a nested binding rather than a plain View because the title bar comes from an included
   * layout, and its bindings run together with this one.
   */
  @NonNull
  public final NuiTopAppBarDataBinding userConsentListTitle;

  @NonNull
  public final View userConsentListTopSeperator;

  /**
   * Only subclasses call this, with view references already resolved from the inflated hierarchy.
   * _localFieldCount tells the base class how many observed local fields to track.
   */
  protected NuiUserConsentListViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout mainView, RecyclerView recyclerViewConsentList,
      NuiTopAppBarDataBinding userConsentListTitle, View userConsentListTopSeperator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mainView = mainView;
    this.recyclerViewConsentList = recyclerViewConsentList;
    this.userConsentListTitle = userConsentListTitle;
    this.userConsentListTopSeperator = userConsentListTopSeperator;
  }

  @NonNull
  public static NuiUserConsentListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiUserConsentListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiUserConsentListViewBinding>inflateInternal(inflater, R.layout.nui_user_consent_list_view, root, attachToRoot, component);
  }

  @NonNull
  public static NuiUserConsentListViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiUserConsentListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns a detached root with no container layout
    // params until the caller adds it somewhere.
    return ViewDataBinding.<NuiUserConsentListViewBinding>inflateInternal(inflater, R.layout.nui_user_consent_list_view, null, false, component);
  }

  public static NuiUserConsentListViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiUserConsentListViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view was inflated from nui_user_consent_list_view.
    return (NuiUserConsentListViewBinding)bind(component, view, R.layout.nui_user_consent_list_view);
  }
}
