/*
 * Holds typed references to the close button, round progress bar and video view of the
 * mtk_video_player_view layout, whose root is a RelativeLayout. Either inflate overload inflates
 * the layout and passes its root to bind. bind looks up each child by id and fails on the first
 * one that is missing.
 */
package io.lorralor.sdk.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.sdk.common.R;
import io.lorralor.sdk.common.custom.widget.MTKProgressBarRound;
import io.lorralor.sdk.common.custom.widget.MTKRoundImageButton;

public final class MtkVideoPlayerViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MTKRoundImageButton closeButton;

  @NonNull
  public final MTKProgressBarRound videoPlayerProgressCircular;

  @NonNull
  public final VideoView videoView;

  private MtkVideoPlayerViewBinding(@NonNull RelativeLayout rootView,
      @NonNull MTKRoundImageButton closeButton,
      @NonNull MTKProgressBarRound videoPlayerProgressCircular, @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.videoPlayerProgressCircular = videoPlayerProgressCircular;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtkVideoPlayerViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the layout_* attributes on the layout's root are not resolved against
    // any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtkVideoPlayerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and then added by hand, so root is the inflated layout and
    // not the parent. A true attachToParent therefore requires a non-null parent.
    View root = inflater.inflate(R.layout.mtk_video_player_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtkVideoPlayerViewBinding bind(@NonNull View rootView) {
    // The id of the first missing child view is kept for the error message.
    int id;
    // A null lookup breaks out of this labeled block before the constructor runs. Control then
    // falls through to the exception, with id still holding the id that failed.
    missingId: {
      id = R.id.close_button;
      MTKRoundImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.video_player_progress_circular;
      MTKProgressBarRound videoPlayerProgressCircular = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayerProgressCircular == null) {
        break missingId;
      }

      id = R.id.video_view;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a RelativeLayout, matching the type getRoot
      // returns; any other root type throws ClassCastException.
      return new MtkVideoPlayerViewBinding((RelativeLayout) rootView, closeButton,
          videoPlayerProgressCircular, videoView);
    }
    // getResourceName turns the numeric id into its full resource name, ending for example in
    // id/video_view, so the message names the view instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
