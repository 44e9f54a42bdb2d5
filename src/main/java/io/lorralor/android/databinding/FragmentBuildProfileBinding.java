/*
 * Builds the build-profile tab's binding from fragment_build_profile, whose root is a LinearLayout
 * holding the list and its refresh layout. Both inflate forms end in bind, which searches the
 * root's descendants for the list first and then the refresh layout, stopping at the first one
 * missing. A binding is only ever returned with both views found.
 */
package io.lorralor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;


import io.lorralor.android.R;

/**
 * View binding for the build-profile tab: the refreshable list of profile packs.
 */
public final class FragmentBuildProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvBuildProfile;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentBuildProfileBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvBuildProfile, @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.rvBuildProfile = rvBuildProfile;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBuildProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no parent layout params until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBuildProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_build_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBuildProfileBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its search, so when a search breaks out, id still names the view
    // that failed.
    missingId: {
      id = R.id.rv_build_profile;
      RecyclerView rvBuildProfile = ViewBindings.findChildViewById(rootView, id);
      if (rvBuildProfile == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException.
      return new FragmentBuildProfileBinding((LinearLayout) rootView, rvBuildProfile, swipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException naming it as package:id/name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
