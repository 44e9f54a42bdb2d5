/*
 * Exposes the views of the nui_base_plate layout and provides factory methods that create the
 * binding. The views are an app bar held as the binding of an included layout, a divider and a
 * recipe RecyclerView. Every inflate and bind overload ends in a ViewDataBinding helper called
 * with R.layout.nui_base_plate. Overloads without a component argument supply
 * DataBindingUtil.getDefaultComponent().
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.R;

public abstract class NuiBasePlateBinding extends ViewDataBinding {
  @NonNull
  public final NuiTopAppBarDataBinding appBar;

  @NonNull
  public final View divider;

  @NonNull
  public final RecyclerView recipeRecycler;

  protected NuiBasePlateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NuiTopAppBarDataBinding appBar, View divider, RecyclerView recipeRecycler) {
    // _localFieldCount is the number of observable fields the base class tracks for change
    // callbacks.
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.divider = divider;
    this.recipeRecycler = recipeRecycler;
  }

  @NonNull
  public static NuiBasePlateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiBasePlateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiBasePlateBinding>inflateInternal(inflater, R.layout.nui_base_plate, root, attachToRoot, component);
  }

  @NonNull
  public static NuiBasePlateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiBasePlateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the inflated root stays detached and its
    // layout_ attributes are not resolved against a parent.
    return ViewDataBinding.<NuiBasePlateBinding>inflateInternal(inflater, R.layout.nui_base_plate, null, false, component);
  }

  public static NuiBasePlateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiBasePlateBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that is already inflated instead of inflating a new one. The cast holds because
    // the layout id selects the matching binding class.
    return (NuiBasePlateBinding)bind(component, view, R.layout.nui_base_plate);
  }
}
