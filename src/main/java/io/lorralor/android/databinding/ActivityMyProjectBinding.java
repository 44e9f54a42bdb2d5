/*
 * Holds typed references to the views of the activity_my_project layout, a LinearLayout root and
 * eleven named children, so callers read fields instead of searching the tree themselves. Both
 * inflate overloads create the view tree and hand its root to bind. bind looks up every child by
 * id in a fixed order and only then calls the private constructor, so an instance never exists
 * with a reference unset. bind can also be used on a tree that was inflated elsewhere. The object
 * keeps no state beyond its final references, and a failed lookup throws instead of returning a
 * partly filled binding.
 */
package io.lorralor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import io.lorralor.android.R;
import io.lorralor.android.custom.widget.LorralorTextView;
import io.lorralor.sdk.common.custom.widget.MTKAppTestStatus;
import io.lorralor.sdk.common.custom.widget.MTKNavigationBarLayout;
import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;

public final class ActivityMyProjectBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and exposed only through getRoot, which narrows its
   * type to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MTKAppTestStatus apptestStatus;

  @NonNull
  public final ImageView forumMarker;

  @NonNull
  public final MTKRoundCornerLayout forumNewMarker;

  @NonNull
  public final MTKRoundCornerLayout llForum;

  @NonNull
  public final MTKRoundCornerLayout llProjectDetail;

  @NonNull
  public final TextView newPostCount;

  @NonNull
  public final TabLayout tlNavigation;

  @NonNull
  public final MTKNavigationBarLayout toolbar;

  @NonNull
  public final TextView tvProjectEndDate;

  @NonNull
  public final LorralorTextView tvProjectTitle;

  @NonNull
  public final ViewPager vpContent;

  /**
   * Private so that instances come only from bind, after every view has been found; each field is
   * final and set once here.
   */
  private ActivityMyProjectBinding(@NonNull LinearLayout rootView,
      @NonNull MTKAppTestStatus apptestStatus, @NonNull ImageView forumMarker,
      @NonNull MTKRoundCornerLayout forumNewMarker, @NonNull MTKRoundCornerLayout llForum,
      @NonNull MTKRoundCornerLayout llProjectDetail, @NonNull TextView newPostCount,
      @NonNull TabLayout tlNavigation, @NonNull MTKNavigationBarLayout toolbar,
      @NonNull TextView tvProjectEndDate, @NonNull LorralorTextView tvProjectTitle,
      @NonNull ViewPager vpContent) {
    this.rootView = rootView;
    this.apptestStatus = apptestStatus;
    this.forumMarker = forumMarker;
    this.forumNewMarker = forumNewMarker;
    this.llForum = llForum;
    this.llProjectDetail = llProjectDetail;
    this.newPostCount = newPostCount;
    this.tlNavigation = tlNavigation;
    this.toolbar = toolbar;
    this.tvProjectEndDate = tvProjectEndDate;
    this.tvProjectTitle = tvProjectTitle;
    this.vpContent = vpContent;
  }

  /**
   * Satisfies ViewBinding by returning the same view that bind received and cast to LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent, so no container supplies layout params and nothing is
   * attached.
   */
  @NonNull
  public static ActivityMyProjectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false even when a parent is given, so the parent only supplies
   * layout params. Attaching happens afterwards through addView when attachToParent is true, and
   * that case needs a non-null parent.
   */
  @NonNull
  public static ActivityMyProjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_my_project, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Every inflate path ends in bind, so a layout lacking one of the ids fails here as well.
    return bind(root);
  }

  /**
   * Checks the ids in declaration order and stops at the first one not found. For a tree lacking
   * both tl_navigation and vp_content, the exception names tl_navigation, the earlier of the two.
   */
  @NonNull
  public static ActivityMyProjectBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.apptest_status;
      MTKAppTestStatus apptestStatus = ViewBindings.findChildViewById(rootView, id);
      if (apptestStatus == null) {
        break missingId;
      }

      id = R.id.forum_marker;
      ImageView forumMarker = ViewBindings.findChildViewById(rootView, id);
      if (forumMarker == null) {
        break missingId;
      }

      id = R.id.forum_new_marker;
      MTKRoundCornerLayout forumNewMarker = ViewBindings.findChildViewById(rootView, id);
      if (forumNewMarker == null) {
        break missingId;
      }

      id = R.id.ll_forum;
      MTKRoundCornerLayout llForum = ViewBindings.findChildViewById(rootView, id);
      if (llForum == null) {
        break missingId;
      }

      id = R.id.ll_project_detail;
      MTKRoundCornerLayout llProjectDetail = ViewBindings.findChildViewById(rootView, id);
      if (llProjectDetail == null) {
        break missingId;
      }

      id = R.id.new_post_count;
      TextView newPostCount = ViewBindings.findChildViewById(rootView, id);
      if (newPostCount == null) {
        break missingId;
      }

      id = R.id.tl_navigation;
      TabLayout tlNavigation = ViewBindings.findChildViewById(rootView, id);
      if (tlNavigation == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MTKNavigationBarLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_project_end_date;
      TextView tvProjectEndDate = ViewBindings.findChildViewById(rootView, id);
      if (tvProjectEndDate == null) {
        break missingId;
      }

      id = R.id.tv_project_title;
      LorralorTextView tvProjectTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvProjectTitle == null) {
        break missingId;
      }

      id = R.id.vp_content;
      ViewPager vpContent = ViewBindings.findChildViewById(rootView, id);
      if (vpContent == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded. The cast requires the given root to be a
      // LinearLayout, otherwise a ClassCastException is thrown.
      return new ActivityMyProjectBinding((LinearLayout) rootView, apptestStatus, forumMarker,
          forumNewMarker, llForum, llProjectDetail, newPostCount, tlNavigation, toolbar,
          tvProjectEndDate, tvProjectTitle, vpContent);
    }
    // Turns the numeric id left by the break into its resource name, so the message says which
    // view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
