/*
 * Exposes the icon and title views of one row from the nui_base_plate_recipe_item layout. The
 * binding is created either by inflating that layout or by binding a view that already exists.
 * Overloads without a component argument pass DataBindingUtil.getDefaultComponent() to the
 * deprecated overloads, which call ViewDataBinding.inflateInternal or bind with the layout id.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;

public abstract class NuiBasePlateRecipeItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  protected NuiBasePlateRecipeItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView icon, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.title = title;
  }

  @NonNull
  public static NuiBasePlateRecipeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, the row is added to root at once. When it is false, root only
    // supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiBasePlateRecipeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiBasePlateRecipeItemBinding>inflateInternal(inflater, R.layout.nui_base_plate_recipe_item, root, attachToRoot, component);
  }

  @NonNull
  public static NuiBasePlateRecipeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiBasePlateRecipeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false gives a detached row, whose own layout_ attributes are
    // not applied until it is added to a parent.
    return ViewDataBinding.<NuiBasePlateRecipeItemBinding>inflateInternal(inflater, R.layout.nui_base_plate_recipe_item, null, false, component);
  }

  public static NuiBasePlateRecipeItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiBasePlateRecipeItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Builds the binding over a view already inflated from this layout, without inflating
    // anything. The cast depends on the layout id.
    return (NuiBasePlateRecipeItemBinding)bind(component, view, R.layout.nui_base_plate_recipe_item);
  }
}
