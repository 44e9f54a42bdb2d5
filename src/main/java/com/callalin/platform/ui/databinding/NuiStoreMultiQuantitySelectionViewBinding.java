/*
 * Declares the view-holding base for the multi-quantity selection dialog layout. Its fields
 * reference the header text, the quantity label, the stepper, the separator, two Flow helpers and
 * the cancel and purchase buttons, and its one bindable variable is the dialog's ViewModel. The
 * static inflate and bind methods resolve to the ViewDataBinding helpers with the
 * nui_store_multi_quantity_selection_view layout id and return the concrete subclass, which fills
 * the fields and implements setViewModel. Callers inflate or bind first, then set the ViewModel so
 * that its texts and listeners reach the views.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.store.ui.view.NUIStepper;
import com.callalin.platform.ui.store.ui.view.NUIStoreMultiQuantitySelectionView;

public abstract class NuiStoreMultiQuantitySelectionViewBinding extends ViewDataBinding {
  @NonNull
  public final Flow buttonLayout;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final ConstraintLayout mqSelectionDialog;

  @NonNull
  public final TextView mqSelectionHeaderDescription;

  @NonNull
  public final Flow mqSelectionLayout;

  @NonNull
  public final TextView mqSelectionQuantityLabel;

  @NonNull
  public final View mqSelectionSeparator;

  @NonNull
  public final NUIStepper mqSelectionStepper;

  @NonNull
  public final Button purchaseButton;

  /**
   * Holds whatever the subclass's setViewModel last stored, so getViewModel returns null until a
   * model is set.
   */
  @Bindable
  protected NUIStoreMultiQuantitySelectionView.ViewModel mViewModel;

  /**
   * Receives views already found in the inflated hierarchy; _localFieldCount tells the base class
   * how many observable objects this binding can track at once.
   */
  protected NuiStoreMultiQuantitySelectionViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Flow buttonLayout, Button cancelButton,
      ConstraintLayout mqSelectionDialog, TextView mqSelectionHeaderDescription, Flow mqSelectionLayout,
      TextView mqSelectionQuantityLabel, View mqSelectionSeparator, NUIStepper mqSelectionStepper,
      Button purchaseButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonLayout = buttonLayout;
    this.cancelButton = cancelButton;
    this.mqSelectionDialog = mqSelectionDialog;
    this.mqSelectionHeaderDescription = mqSelectionHeaderDescription;
    this.mqSelectionLayout = mqSelectionLayout;
    this.mqSelectionQuantityLabel = mqSelectionQuantityLabel;
    this.mqSelectionSeparator = mqSelectionSeparator;
    this.mqSelectionStepper = mqSelectionStepper;
    this.purchaseButton = purchaseButton;
  }

  /**
   * Implementations store the model, mark it dirty and schedule a rebind; null is accepted and
   * leaves the bound texts set to null.
   */
  public abstract void setViewModel(@Nullable NUIStoreMultiQuantitySelectionView.ViewModel viewModel);

  @Nullable
  public NUIStoreMultiQuantitySelectionView.ViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static NuiStoreMultiQuantitySelectionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component; root and attachToRoot keep their usual
    // LayoutInflater meaning.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiStoreMultiQuantitySelectionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiStoreMultiQuantitySelectionViewBinding>inflateInternal(inflater, R.layout.nui_store_multi_quantity_selection_view, root, attachToRoot, component);
  }

  @NonNull
  public static NuiStoreMultiQuantitySelectionViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiStoreMultiQuantitySelectionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and attachToRoot false, so the returned binding's root is detached and the
    // caller must add it to a hierarchy.
    return ViewDataBinding.<NuiStoreMultiQuantitySelectionViewBinding>inflateInternal(inflater, R.layout.nui_store_multi_quantity_selection_view, null, false, component);
  }

  public static NuiStoreMultiQuantitySelectionViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiStoreMultiQuantitySelectionViewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of an inflated nui_store_multi_quantity_selection_view layout for
    // the cast to this binding type to hold.
    return (NuiStoreMultiQuantitySelectionViewBinding)bind(component, view, R.layout.nui_store_multi_quantity_selection_view);
  }
}
