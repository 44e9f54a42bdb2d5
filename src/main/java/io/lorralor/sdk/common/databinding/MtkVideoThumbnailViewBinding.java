/*
 * Holds typed references to the play button, circular progress indicator, video view and thumbnail
 * image of the mtk_video_thumbnail_view layout, whose root is a ConstraintLayout. inflate creates
 * the layout and passes it to bind, which resolves the four children in a fixed order and throws
 * on the first one missing. Unlike the player binding, there is no single-argument inflate, so
 * callers always supply the parent and attach flag.
 */
package io.lorralor.sdk.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import io.lorralor.sdk.common.R;

public final class MtkVideoThumbnailViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView videoPlayButton;

  @NonNull
  public final CircularProgressIndicator videoThumbnailProgressCircular;

  @NonNull
  public final VideoView videoThumbnailVideoView;

  @NonNull
  public final ImageView videoThumbnailView;

  private MtkVideoThumbnailViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView videoPlayButton,
      @NonNull CircularProgressIndicator videoThumbnailProgressCircular,
      @NonNull VideoView videoThumbnailVideoView, @NonNull ImageView videoThumbnailView) {
    this.rootView = rootView;
    this.videoPlayButton = videoPlayButton;
    this.videoThumbnailProgressCircular = videoThumbnailProgressCircular;
    this.videoThumbnailVideoView = videoThumbnailVideoView;
    this.videoThumbnailView = videoThumbnailView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtkVideoThumbnailViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always happens unattached and the root is added afterwards, so the result is the
    // layout itself. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.mtk_video_thumbnail_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtkVideoThumbnailViewBinding bind(@NonNull View rootView) {
    // The id of the first missing child view is kept for the error message.
    int id;
    // Children are checked in the order play button, progress indicator, video view, thumbnail
    // image. If several are missing, only the first in this order is reported.
    missingId: {
      id = R.id.video_play_button;
      ImageView videoPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayButton == null) {
        break missingId;
      }

      id = R.id.video_thumbnail_progress_circular;
      CircularProgressIndicator videoThumbnailProgressCircular = ViewBindings.findChildViewById(rootView, id);
      if (videoThumbnailProgressCircular == null) {
        break missingId;
      }

      id = R.id.video_thumbnail_video_view;
      VideoView videoThumbnailVideoView = ViewBindings.findChildViewById(rootView, id);
      if (videoThumbnailVideoView == null) {
        break missingId;
      }

      id = R.id.video_thumbnail_view;
      ImageView videoThumbnailView = ViewBindings.findChildViewById(rootView, id);
      if (videoThumbnailView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed; otherwise ClassCastException
      // is thrown instead of the missing-view error.
      return new MtkVideoThumbnailViewBinding((ConstraintLayout) rootView, videoPlayButton,
          videoThumbnailProgressCircular, videoThumbnailVideoView, videoThumbnailView);
    }
    // The numeric id is converted to its resource name so the NullPointerException message
    // identifies which child the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
