/*
 * Binds the child views of the post_item_view layout to typed final fields under an
 * MTKRoundCornerLayout root. The inflate method inflates the layout detached, optionally adds it
 * to the parent, and passes the root to bind. bind looks up ten views by ID in a fixed order and
 * takes one more, postPanel, directly from the root. It throws at the first missing lookup, naming
 * it, and otherwise builds the binding.
 */
package io.lorralor.android.lorralor_android_forum_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.android.lorralor_android_forum_sdk.R;
import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;
import io.lorralor.sdk.common.custom.widget.RoundedImageView;

public final class PostItemViewBinding implements ViewBinding {
  @NonNull
  private final MTKRoundCornerLayout rootView;

  @NonNull
  public final ImageView attachedImage;

  @NonNull
  public final TextView postCommentCount;

  @NonNull
  public final ImageView postCommentIcon;

  @NonNull
  public final TextView postCreatedTime;

  @NonNull
  public final TextView postCreator;

  @NonNull
  public final TextView postDesc;

  @NonNull
  public final TextView postLikeCount;

  @NonNull
  public final ImageView postLikeIcon;

  /**
   * Holds the same object as rootView, so postPanel and getRoot return one view.
   */
  @NonNull
  public final MTKRoundCornerLayout postPanel;

  @NonNull
  public final RoundedImageView postProfile;

  @NonNull
  public final TextView postTitle;

  private PostItemViewBinding(@NonNull MTKRoundCornerLayout rootView,
      @NonNull ImageView attachedImage, @NonNull TextView postCommentCount,
      @NonNull ImageView postCommentIcon, @NonNull TextView postCreatedTime,
      @NonNull TextView postCreator, @NonNull TextView postDesc, @NonNull TextView postLikeCount,
      @NonNull ImageView postLikeIcon, @NonNull MTKRoundCornerLayout postPanel,
      @NonNull RoundedImageView postProfile, @NonNull TextView postTitle) {
    this.rootView = rootView;
    this.attachedImage = attachedImage;
    this.postCommentCount = postCommentCount;
    this.postCommentIcon = postCommentIcon;
    this.postCreatedTime = postCreatedTime;
    this.postCreator = postCreator;
    this.postDesc = postDesc;
    this.postLikeCount = postLikeCount;
    this.postLikeIcon = postLikeIcon;
    this.postPanel = postPanel;
    this.postProfile = postProfile;
    this.postTitle = postTitle;
  }

  @Override
  @NonNull
  public MTKRoundCornerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PostItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so that parent only supplies layout parameters. The
    // addView below performs the attach and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.post_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PostItemViewBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first so a missing view can be named in the exception.
    int id;
    // Lookups follow the order written below. If post_creator and post_title were both missing,
    // only post_creator would be named, because the block exits at the first null.
    missingId: {
      id = R.id.attachedImage;
      ImageView attachedImage = ViewBindings.findChildViewById(rootView, id);
      if (attachedImage == null) {
        break missingId;
      }

      id = R.id.post_comment_count;
      TextView postCommentCount = ViewBindings.findChildViewById(rootView, id);
      if (postCommentCount == null) {
        break missingId;
      }

      id = R.id.post_comment_icon;
      ImageView postCommentIcon = ViewBindings.findChildViewById(rootView, id);
      if (postCommentIcon == null) {
        break missingId;
      }

      id = R.id.post_created_time;
      TextView postCreatedTime = ViewBindings.findChildViewById(rootView, id);
      if (postCreatedTime == null) {
        break missingId;
      }

      id = R.id.post_creator;
      TextView postCreator = ViewBindings.findChildViewById(rootView, id);
      if (postCreator == null) {
        break missingId;
      }

      id = R.id.post_desc;
      TextView postDesc = ViewBindings.findChildViewById(rootView, id);
      if (postDesc == null) {
        break missingId;
      }

      id = R.id.post_like_count;
      TextView postLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (postLikeCount == null) {
        break missingId;
      }

      id = R.id.post_like_icon;
      ImageView postLikeIcon = ViewBindings.findChildViewById(rootView, id);
      if (postLikeIcon == null) {
        break missingId;
      }

      // postPanel is not looked up. findChildViewById searches only rootView's descendants, so it
      // would never match the root's own ID; the root is cast instead. No id is assigned for this
      // step, and since nothing here can break out of the block, the stale post_like_icon value in
      // id is never reported.
      MTKRoundCornerLayout postPanel = (MTKRoundCornerLayout) rootView;

      id = R.id.post_profile;
      RoundedImageView postProfile = ViewBindings.findChildViewById(rootView, id);
      if (postProfile == null) {
        break missingId;
      }

      id = R.id.post_title;
      TextView postTitle = ViewBindings.findChildViewById(rootView, id);
      if (postTitle == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView field; both casts yield the same object
      // that was assigned to postPanel.
      return new PostItemViewBinding((MTKRoundCornerLayout) rootView, attachedImage,
          postCommentCount, postCommentIcon, postCreatedTime, postCreator, postDesc, postLikeCount,
          postLikeIcon, postPanel, postProfile, postTitle);
    }
    // getResourceName turns the ID of the first missing view into its "package:id/entry" form, for
    // example ending in id/post_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
