/*
 * Binds the history layout through view binding: a navigation bar, a RecyclerView and a
 * SwipeRefreshLayout under a LinearLayout root. inflate creates the tree and delegates to bind.
 * bind looks the three views up by id and either returns the holder or throws, naming the first id
 * it could not find.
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
import io.lorralor.sdk.common.custom.widget.MTKNavigationBarLayout;

public final class ActivityHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MTKNavigationBarLayout actionbarForHistory;

  @NonNull
  public final RecyclerView rvHistories;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Private, so bind is the only path, and it passes views already confirmed non-null.
   */
  private ActivityHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull MTKNavigationBarLayout actionbarForHistory, @NonNull RecyclerView rvHistories,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.actionbarForHistory = actionbarForHistory;
    this.rvHistories = rvHistories;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout's root, not parent, while still
    // using parent to build the root's LayoutParams.
    View root = inflater.inflate(R.layout.activity_history, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this call throws before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHistoryBinding bind(@NonNull View rootView) {
    // Leaving the block reports the id of the first missing view.
    int id;
    missingId: {
      // If actionbar_for_history is absent, the block is left at once and the message names it,
      // without checking the other two views.
      id = R.id.actionbar_for_history;
      MTKNavigationBarLayout actionbarForHistory = ViewBindings.findChildViewById(rootView, id);
      if (actionbarForHistory == null) {
        break missingId;
      }

      id = R.id.rv_histories;
      RecyclerView rvHistories = ViewBindings.findChildViewById(rootView, id);
      if (rvHistories == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      // For example, if rv_histories is found but swipe_refresh_layout is not, id holds
      // swipe_refresh_layout at the break and the message names it.
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new ActivityHistoryBinding((LinearLayout) rootView, actionbarForHistory, rvHistories,
          swipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
