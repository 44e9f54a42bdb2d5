/*
 * Binds the three child views of the post_images_view layout to typed final fields under a
 * RelativeLayout root. The inflate method inflates the layout detached, optionally adds it to the
 * parent, and then calls bind. bind builds the binding only when all three views are found, and
 * otherwise throws naming the missing one.
 */
package io.lorralor.android.lorralor_android_forum_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.android.lorralor_android_forum_sdk.R;
import io.lorralor.sdk.common.custom.widget.MTKVideoThumbnailView;
import io.lorralor.sdk.common.custom.widget.RoundedImageView;

public final class PostImagesViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageRemove;

  @NonNull
  public final RoundedImageView postImage;

  @NonNull
  public final MTKVideoThumbnailView postThumbnailView;

  private PostImagesViewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageRemove,
      @NonNull RoundedImageView postImage, @NonNull MTKVideoThumbnailView postThumbnailView) {
    this.rootView = rootView;
    this.imageRemove = imageRemove;
    this.postImage = postImage;
    this.postThumbnailView = postThumbnailView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PostImagesViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root;
    // attaching is decided separately below and needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.post_images_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PostImagesViewBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first so a missing view can be named in the exception.
    int id;
    // Lookup order is image_remove, post_image, post_thumbnail_view. If post_image were absent, id
    // would hold post_image at the break, and the exception would name it; any later missing view
    // would go unreported.
    missingId: {
      id = R.id.image_remove;
      ImageView imageRemove = ViewBindings.findChildViewById(rootView, id);
      if (imageRemove == null) {
        break missingId;
      }

      id = R.id.post_image;
      RoundedImageView postImage = ViewBindings.findChildViewById(rootView, id);
      if (postImage == null) {
        break missingId;
      }

      id = R.id.post_thumbnail_view;
      MTKVideoThumbnailView postThumbnailView = ViewBindings.findChildViewById(rootView, id);
      if (postThumbnailView == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout; otherwise it throws ClassCastException.
      return new PostImagesViewBinding((RelativeLayout) rootView, imageRemove, postImage,
          postThumbnailView);
    }
    // getResourceName turns the ID into a "package:id/entry" string, giving the message a readable
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
