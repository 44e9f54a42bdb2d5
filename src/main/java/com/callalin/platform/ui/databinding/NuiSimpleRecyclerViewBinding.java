/*
 * Holds a simple list screen's views: bind takes the root as a ViewGroup and looks up the top
 * container and the list by id under it.
 */
package com.callalin.platform.ui.databinding;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.callalin.platform.ui.R;

/**
 * View binding of nui_simple_recycler_view: a title bar above a list.
 */
public final class NuiSimpleRecyclerViewBinding implements ViewBinding {
  @NonNull
  private final ViewGroup rootView;

  @NonNull
  public final ViewGroup topContainer;

  @NonNull
  public final RecyclerView simpleListView;

  private NuiSimpleRecyclerViewBinding(@NonNull ViewGroup rootView, @NonNull ViewGroup topContainer,
      @NonNull RecyclerView simpleListView) {
    this.rootView = rootView;
    this.topContainer = topContainer;
    this.simpleListView = simpleListView;
  }

  @Override
  @NonNull
  public ViewGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiSimpleRecyclerViewBinding bind(@NonNull View rootView) {
    // The root must be a ViewGroup, or this cast throws a ClassCastException.
    return new NuiSimpleRecyclerViewBinding((ViewGroup) rootView,
        rootView.findViewById(R.id.topContainer), rootView.findViewById(R.id.simple_list_view));
  }
}
