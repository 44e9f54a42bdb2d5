/*
 * Binds the four child views of the forum_section_activity layout to typed final fields under a
 * LinearLayout root. The single-argument inflate delegates to the three-argument one, which
 * inflates the layout detached, optionally attaches it, and passes the root to bind. bind checks
 * every view for presence in a fixed order, throws naming the first missing one, and otherwise
 * builds the immutable binding.
 */
package io.lorralor.android.lorralor_android_forum_sdk.databinding;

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

import io.lorralor.android.lorralor_android_forum_sdk.R;
import io.lorralor.sdk.common.custom.widget.MTKNavigationBarLayout;
import io.lorralor.sdk.common.custom.widget.MTKRoundImageButton;

public final class ForumSectionActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public field is final and non-null once bind returns, so callers can use them without
   * null checks.
   */
  @NonNull
  public final MTKRoundImageButton postCreate;

  @NonNull
  public final RecyclerView postRecyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final MTKNavigationBarLayout toolbarLayout;

  private ForumSectionActivityBinding(@NonNull LinearLayout rootView,
      @NonNull MTKRoundImageButton postCreate, @NonNull RecyclerView postRecyclerView,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull MTKNavigationBarLayout toolbarLayout) {
    this.rootView = rootView;
    this.postCreate = postCreate;
    this.postRecyclerView = postRecyclerView;
    this.refreshLayout = refreshLayout;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ForumSectionActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no parent-derived layout parameters, so the root's layout_* attributes are
    // not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForumSectionActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; parent only shapes the layout parameters, and
    // the attach is done by addView below.
    View root = inflater.inflate(R.layout.forum_section_activity, parent, false);
    // A null parent with attachToParent set to true fails in addView with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForumSectionActivityBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first so a missing view can be named in the exception.
    int id;
    // Lookups run post_create, post_recycler_view, refresh_layout, toolbar_layout. If
    // refresh_layout alone were missing, id would hold refresh_layout at the break, and that name
    // would appear in the message.
    missingId: {
      id = R.id.post_create;
      MTKRoundImageButton postCreate = ViewBindings.findChildViewById(rootView, id);
      if (postCreate == null) {
        break missingId;
      }

      id = R.id.post_recycler_view;
      RecyclerView postRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (postRecyclerView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      MTKNavigationBarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayout; a different root type throws
      // ClassCastException after all lookups passed.
      return new ForumSectionActivityBinding((LinearLayout) rootView, postCreate, postRecyclerView,
          refreshLayout, toolbarLayout);
    }
    // getResourceName converts the stored ID into its "package:id/entry" form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
