/*
 * Exposes the rich-content terms agreement layout's header, list, footer and two buttons as typed
 * fields, and holds the bindable view model. The header is itself a nested binding for an included
 * top app bar layout, not a plain view. The static inflate and bind overloads all resolve to the
 * same layout resource: inflate creates the views, and bind wraps an existing view. The subclass
 * decides what setViewModel does with the model, and getViewModel returns mViewModel.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.terms.viewmodel.NUITermsAgreementViewModel;

public abstract class NuiRichContentTermsAgreementViewBinding extends ViewDataBinding {
  @NonNull
  public final View dividerView;

  @NonNull
  public final AppCompatButton filledButton;

  @NonNull
  public final LinearLayout footerView;

  /**
   * A binding of its own, with its own views and state; the outer binding forwards invalidation
   * and execution to it.
   */
  @NonNull
  public final NuiTopAppBarDataBinding headerView;

  @NonNull
  public final Button outlinedButton;

  @NonNull
  public final RecyclerView termsRecyclerView;

  @NonNull
  public final ConstraintLayout termsVisibleLayout;

  /**
   * Filled by the subclass's setViewModel and returned by getViewModel; it is null until set.
   */
  @Bindable
  protected NUITermsAgreementViewModel mViewModel;

  protected NuiRichContentTermsAgreementViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View dividerView, AppCompatButton filledButton, LinearLayout footerView,
      NuiTopAppBarDataBinding headerView, Button outlinedButton, RecyclerView termsRecyclerView,
      ConstraintLayout termsVisibleLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dividerView = dividerView;
    this.filledButton = filledButton;
    this.footerView = footerView;
    this.headerView = headerView;
    this.outlinedButton = outlinedButton;
    this.termsRecyclerView = termsRecyclerView;
    this.termsVisibleLayout = termsVisibleLayout;
  }

  /**
   * Implementations store the model so that getViewModel returns it.
   */
  public abstract void setViewModel(@Nullable NUITermsAgreementViewModel viewModel);

  @Nullable
  public NUITermsAgreementViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static NuiRichContentTermsAgreementViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; root and attachToRoot behave as in LayoutInflater.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiRichContentTermsAgreementViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiRichContentTermsAgreementViewBinding>inflateInternal(inflater, R.layout.nui_rich_content_terms_agreement_view, root, attachToRoot, component);
  }

  @NonNull
  public static NuiRichContentTermsAgreementViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the caller must add the root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiRichContentTermsAgreementViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NuiRichContentTermsAgreementViewBinding>inflateInternal(inflater, R.layout.nui_rich_content_terms_agreement_view, null, false, component);
  }

  /**
   * Wraps a view that was inflated from this layout, using the default component.
   */
  public static NuiRichContentTermsAgreementViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiRichContentTermsAgreementViewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind result is cast to this type, so the view must come from the terms agreement
    // layout.
    return (NuiRichContentTermsAgreementViewBinding)bind(component, view, R.layout.nui_rich_content_terms_agreement_view);
  }
}
