/*
 * Builds the gigs tab's binding from fragment_new_gigs, whose root is a LinearLayout holding the
 * filter bar, its title, the list and the refresh layout. Both inflate forms end in bind, which
 * looks the four views up in a fixed order: container, title, list, refresh layout. The first one
 * missing stops the search and turns into an exception naming it, so a binding is only returned
 * with all four views present.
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
import io.lorralor.android.custom.widget.LorralorTextView;

/**
 * View binding for the gigs tab: the filter bar and the refreshable gig list.
 */
public final class FragmentNewGigsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout gigsFilterContainer;

  @NonNull
  public final LorralorTextView gigsFilterTitle;

  @NonNull
  public final RecyclerView homeRecyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentNewGigsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout gigsFilterContainer, @NonNull LorralorTextView gigsFilterTitle, @NonNull RecyclerView homeRecyclerView, @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.gigsFilterContainer = gigsFilterContainer;
    this.gigsFilterTitle = gigsFilterTitle;
    this.homeRecyclerView = homeRecyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewGigsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no parent layout params until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewGigsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never allowed to attach, so the root is added to the parent at most once, by
    // the code below.
    View root = inflater.inflate(R.layout.fragment_new_gigs, parent, false);
    if (attachToParent) {
      // A null parent here fails, so attachToParent true needs a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewGigsBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup sets id before searching, so on a break id still holds the view that was not
    // found.
    missingId: {
      id = R.id.gigs_filter_container;
      LinearLayout gigsFilterContainer = ViewBindings.findChildViewById(rootView, id);
      if (gigsFilterContainer == null) {
        break missingId;
      }

      id = R.id.gigs_filter_title;
      // findChildViewById casts to the declared type, so a view with this id that is not a
      // LorralorTextView throws ClassCastException instead of breaking out.
      LorralorTextView gigsFilterTitle = ViewBindings.findChildViewById(rootView, id);
      if (gigsFilterTitle == null) {
        break missingId;
      }

      id = R.id.home_recycler_view;
      RecyclerView homeRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (homeRecyclerView == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // The root cast assumes the layout's root is a LinearLayout.
      return new FragmentNewGigsBinding((LinearLayout) rootView, gigsFilterContainer, gigsFilterTitle, homeRecyclerView, swipeRefreshLayout);
    }
    // The name comes out as package:id/name, for example pointing at gigs_filter_title when only
    // the title is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
