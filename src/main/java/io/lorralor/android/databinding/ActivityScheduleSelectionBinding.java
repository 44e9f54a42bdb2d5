/*
 * Binds the activity_schedule_selection layout: a LinearLayout root holding a RecyclerView, a
 * confirm button and a navigation bar, each exposed as a final field. Both inflate overloads end
 * in bind, which resolves the three ids in order and throws on the first one missing.
 */
package io.lorralor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.android.R;
import io.lorralor.sdk.common.custom.widget.MTKConfirmButton;
import io.lorralor.sdk.common.custom.widget.MTKNavigationBarLayout;

public final class ActivityScheduleSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView projectDetailRecyclerView;

  @NonNull
  public final MTKConfirmButton reservation;

  @NonNull
  public final MTKNavigationBarLayout toolbar;

  private ActivityScheduleSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView projectDetailRecyclerView, @NonNull MTKConfirmButton reservation,
      @NonNull MTKNavigationBarLayout toolbar) {
    this.rootView = rootView;
    this.projectDetailRecyclerView = projectDetailRecyclerView;
    this.reservation = reservation;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScheduleSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScheduleSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_schedule_selection, parent, false);
    if (attachToParent) {
      // The view is added to parent before bind checks the ids, so parent must be non-null when
      // attachToParent is true, and a failed bind leaves the view attached.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScheduleSelectionBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.project_detail_recycler_view;
      RecyclerView projectDetailRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (projectDetailRecyclerView == null) {
        break missingId;
      }

      id = R.id.reservation;
      MTKConfirmButton reservation = ViewBindings.findChildViewById(rootView, id);
      if (reservation == null) {
        break missingId;
      }

      // R.id.toolbar is the same constant the verification-code binding uses, but here it must
      // resolve to an MTKNavigationBarLayout below this root; a view of another class with that id
      // throws ClassCastException.
      id = R.id.toolbar;
      MTKNavigationBarLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all three lookups returned non-null; the cast requires the layout's root
      // to be a LinearLayout.
      return new ActivityScheduleSelectionBinding((LinearLayout) rootView, projectDetailRecyclerView,
          reservation, toolbar);
    }
    // Example: a root lacking only the reservation view arrives here with id still set to
    // R.id.reservation and reports its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
