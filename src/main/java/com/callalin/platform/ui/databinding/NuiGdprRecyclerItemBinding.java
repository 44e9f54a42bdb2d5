/*
 * Wraps a list-item layout that holds a check box and a description text, and ties it to one
 * NUIObservableTermsItem. Callers get an instance from the inflate or bind factories, which use
 * the layout id nui_gdpr_recycler_item. They then hand over the item through setTermsItem, which
 * the concrete subclass implements.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.terms.viewmodel.NUIObservableTermsItem;

public abstract class NuiGdprRecyclerItemBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final TextView description;

  /**
   * May be null. It holds the item last passed to setTermsItem, and getTermsItem returns it
   * unchanged.
   */
  @Bindable
  protected NUIObservableTermsItem mTermsItem;

  protected NuiGdprRecyclerItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox checkBox, TextView description) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBox = checkBox;
    this.description = description;
  }

  public abstract void setTermsItem(@Nullable NUIObservableTermsItem termsItem);

  @Nullable
  public NUIObservableTermsItem getTermsItem() {
    return mTermsItem;
  }

  @NonNull
  public static NuiGdprRecyclerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component. Passing root lets the item's layout parameters resolve
    // against it even when attachToRoot is false.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiGdprRecyclerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiGdprRecyclerItemBinding>inflateInternal(inflater, R.layout.nui_gdpr_recycler_item, root, attachToRoot, component);
  }

  @NonNull
  public static NuiGdprRecyclerItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the caller has to add the returned view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiGdprRecyclerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NuiGdprRecyclerItemBinding>inflateInternal(inflater, R.layout.nui_gdpr_recycler_item, null, false, component);
  }

  public static NuiGdprRecyclerItemBinding bind(@NonNull View view) {
    // Wraps an item view that is already inflated instead of inflating a new one, as when a
    // recycled view is reused.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiGdprRecyclerItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from this layout, and bind fails for a view from any
    // other layout.
    return (NuiGdprRecyclerItemBinding)bind(component, view, R.layout.nui_gdpr_recycler_item);
  }
}
