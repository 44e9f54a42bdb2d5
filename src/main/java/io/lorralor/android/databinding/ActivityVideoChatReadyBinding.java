/*
 * Wraps a LinearLayout root and its two required children so callers reach them through typed
 * fields instead of repeated id lookups. The only way to get an instance is bind, which takes an
 * already-inflated view and finds each child by id. It then either returns a fully populated
 * instance or throws, naming the first id it could not find.
 */
package io.lorralor.android.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.android.R;
import io.lorralor.android.custom.CircleImageView;
import io.lorralor.android.custom.widget.LorralorTextView;

public final class ActivityVideoChatReadyBinding implements ViewBinding {
  /**
   * Kept private and read only through getRoot, which returns it already typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LorralorTextView videoChatReadyMessageView;

  @NonNull
  public final CircleImageView videoChatReadyProfileImageView;

  private ActivityVideoChatReadyBinding(@NonNull LinearLayout rootView,
      @NonNull LorralorTextView videoChatReadyMessageView,
      @NonNull CircleImageView videoChatReadyProfileImageView) {
    this.rootView = rootView;
    this.videoChatReadyMessageView = videoChatReadyMessageView;
    this.videoChatReadyProfileImageView = videoChatReadyProfileImageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The message view is looked up before the profile image, so if both are absent the exception
   * names only video_chat_ready_message_view.
   */
  @NonNull
  public static ActivityVideoChatReadyBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.video_chat_ready_message_view;
      LorralorTextView videoChatReadyMessageView = ViewBindings.findChildViewById(rootView, id);
      if (videoChatReadyMessageView == null) {
        break missingId;
      }

      id = R.id.video_chat_ready_profile_image_view;
      CircleImageView videoChatReadyProfileImageView = ViewBindings.findChildViewById(rootView, id);
      if (videoChatReadyProfileImageView == null) {
        break missingId;
      }

      return new ActivityVideoChatReadyBinding((LinearLayout) rootView, videoChatReadyMessageView,
          videoChatReadyProfileImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
