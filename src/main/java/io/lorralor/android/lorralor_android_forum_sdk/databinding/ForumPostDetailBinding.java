/*
 * Binds the thirteen child views of the forum_post_detail layout to typed, non-null fields under a
 * RelativeLayout root, so callers reach them without repeated lookups. Both inflate methods
 * inflate the layout detached, optionally add it to a parent, and then hand the root to bind;
 * callers holding an already inflated tree can call bind directly. bind looks up each view in a
 * fixed order and throws at the first one it cannot find; otherwise it passes every view to the
 * private constructor, and the references never change afterwards.
 */
package io.lorralor.android.lorralor_android_forum_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.android.lorralor_android_forum_sdk.R;
import io.lorralor.sdk.common.custom.widget.MTKNavigationBarLayout;
import io.lorralor.sdk.common.custom.widget.MTKRoundImageButton;
import io.lorralor.sdk.common.custom.widget.RoundedImageView;

/**
 * The constructor is private, so instances come only from bind, and every field therefore refers
 * to a view that was actually found in the tree.
 */
public final class ForumPostDetailBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MTKRoundImageButton addComment;

  @NonNull
  public final RecyclerView commentsPanel;

  @NonNull
  public final TextView forunPostCreatedTime;

  @NonNull
  public final RecyclerView imagesPanel;

  @NonNull
  public final TextView likeCount;

  @NonNull
  public final TextView postDetailDesc;

  @NonNull
  public final TextView postDetailTitle;

  @NonNull
  public final ImageView postLike;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final SwipeRefreshLayout swipeLayout;

  @NonNull
  public final MTKNavigationBarLayout toolbarLayout;

  @NonNull
  public final TextView writerName;

  @NonNull
  public final RoundedImageView writerProfile;

  /**
   * Stores each view as given, with no checks of its own; bind has already rejected every null
   * before calling it.
   */
  private ForumPostDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull MTKRoundImageButton addComment, @NonNull RecyclerView commentsPanel,
      @NonNull TextView forunPostCreatedTime, @NonNull RecyclerView imagesPanel,
      @NonNull TextView likeCount, @NonNull TextView postDetailDesc,
      @NonNull TextView postDetailTitle, @NonNull ImageView postLike, @NonNull ScrollView scrollView,
      @NonNull SwipeRefreshLayout swipeLayout, @NonNull MTKNavigationBarLayout toolbarLayout,
      @NonNull TextView writerName, @NonNull RoundedImageView writerProfile) {
    this.rootView = rootView;
    this.addComment = addComment;
    this.commentsPanel = commentsPanel;
    this.forunPostCreatedTime = forunPostCreatedTime;
    this.imagesPanel = imagesPanel;
    this.likeCount = likeCount;
    this.postDetailDesc = postDetailDesc;
    this.postDetailTitle = postDetailTitle;
    this.postLike = postLike;
    this.scrollView = scrollView;
    this.swipeLayout = swipeLayout;
    this.toolbarLayout = toolbarLayout;
    this.writerName = writerName;
    this.writerProfile = writerProfile;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ForumPostDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has nothing from which to build layout parameters, so the
    // root's layout_width and layout_height attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForumPostDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when attachToParent is true. Here parent
    // only supplies layout parameters, and the attach happens below through addView.
    View root = inflater.inflate(R.layout.forum_post_detail, parent, false);
    // When attachToParent is true, parent must be non-null; otherwise addView throws a
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires rootView to be the RelativeLayout root of forum_post_detail.
   * ViewBindings.findChildViewById searches only rootView's descendants, so the lookups cannot
   * reach views outside this tree.
   */
  @NonNull
  public static ForumPostDetailBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first so a missing view can be named in the exception.
    int id;
    // A failed lookup jumps straight past the block to the error code, and a complete set of views
    // returns from inside it, so the throw is reached only on failure.
    missingId: {
      id = R.id.add_comment;
      MTKRoundImageButton addComment = ViewBindings.findChildViewById(rootView, id);
      if (addComment == null) {
        break missingId;
      }

      // Order decides what gets reported. If both comments_panel and writer_profile were absent,
      // id holds comments_panel when the break happens, so only comments_panel is named.
      id = R.id.comments_panel;
      RecyclerView commentsPanel = ViewBindings.findChildViewById(rootView, id);
      if (commentsPanel == null) {
        break missingId;
      }

      id = R.id.forun_post_created_time;
      TextView forunPostCreatedTime = ViewBindings.findChildViewById(rootView, id);
      if (forunPostCreatedTime == null) {
        break missingId;
      }

      id = R.id.images_panel;
      RecyclerView imagesPanel = ViewBindings.findChildViewById(rootView, id);
      if (imagesPanel == null) {
        break missingId;
      }

      id = R.id.like_count;
      TextView likeCount = ViewBindings.findChildViewById(rootView, id);
      if (likeCount == null) {
        break missingId;
      }

      id = R.id.post_detail_desc;
      TextView postDetailDesc = ViewBindings.findChildViewById(rootView, id);
      if (postDetailDesc == null) {
        break missingId;
      }

      id = R.id.post_detail_title;
      TextView postDetailTitle = ViewBindings.findChildViewById(rootView, id);
      if (postDetailTitle == null) {
        break missingId;
      }

      id = R.id.post_like;
      ImageView postLike = ViewBindings.findChildViewById(rootView, id);
      if (postLike == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.swipe_layout;
      SwipeRefreshLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      MTKNavigationBarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.writer_name;
      TextView writerName = ViewBindings.findChildViewById(rootView, id);
      if (writerName == null) {
        break missingId;
      }

      id = R.id.writer_profile;
      RoundedImageView writerProfile = ViewBindings.findChildViewById(rootView, id);
      if (writerProfile == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a RelativeLayout, even though
      // every lookup succeeded.
      return new ForumPostDetailBinding((RelativeLayout) rootView, addComment, commentsPanel,
          forunPostCreatedTime, imagesPanel, likeCount, postDetailDesc, postDetailTitle, postLike,
          scrollView, swipeLayout, toolbarLayout, writerName, writerProfile);
    }
    // getResourceName turns the numeric ID into a "package:id/entry" string, for example one
    // ending in id/comments_panel, so the message names the layout entry instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
