/*
 * Holds a simple list row's views: bind looks up the title, description and switch by id under the
 * given root view. It then returns them together with that root.
 */
package com.callalin.platform.ui.databinding;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.callalin.platform.ui.R;

/**
 * View binding of nui_simple_recycler_item: a row with a title, a description and a switch.
 */
public final class NuiSimpleRecyclerItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final CompoundButton switchButton;

  private NuiSimpleRecyclerItemBinding(@NonNull View rootView, @NonNull TextView title,
      @NonNull TextView descriptionTextView, @NonNull CompoundButton switchButton) {
    this.rootView = rootView;
    this.title = title;
    this.descriptionTextView = descriptionTextView;
    this.switchButton = switchButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiSimpleRecyclerItemBinding bind(@NonNull View rootView) {
    // Each view is looked up only under rootView, so bind needs the row's own inflated view.
    return new NuiSimpleRecyclerItemBinding(rootView, rootView.findViewById(R.id.title),
        rootView.findViewById(R.id.descriptionTextView), rootView.findViewById(R.id.switchButton));
  }
}
