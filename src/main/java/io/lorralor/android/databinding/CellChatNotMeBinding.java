/*
 * Binds the seven required children of the cell_chat_not_me layout, whose root is a
 * ConstraintLayout, to public final fields. Unlike the LinearLayout-rooted chat cell, it also
 * requires a profile image layout and a screen name view. inflate produces the view tree without
 * attaching it, optionally adds it to the parent, and then calls bind. bind resolves each id in
 * field order and either returns a complete instance or throws for the first missing view.
 */
package io.lorralor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.android.R;
import io.lorralor.android.custom.widget.LorralorTextView;
import io.lorralor.sdk.common.custom.widget.MTKProfileImageLayout;
import io.lorralor.sdk.common.custom.widget.RoundedImageView;

public final class CellChatNotMeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RoundedImageView attachedImageView;

  @NonNull
  public final FrameLayout attachmentLayout;

  @NonNull
  public final LorralorTextView chatContent;

  @NonNull
  public final MTKProfileImageLayout chatProfileLayout;

  @NonNull
  public final LorralorTextView screenName;

  @NonNull
  public final LorralorTextView time;

  @NonNull
  public final FrameLayout videoPlayOverlay;

  /**
   * Private, so every instance passes through bind and therefore has all seven views resolved.
   */
  private CellChatNotMeBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundedImageView attachedImageView, @NonNull FrameLayout attachmentLayout,
      @NonNull LorralorTextView chatContent, @NonNull MTKProfileImageLayout chatProfileLayout,
      @NonNull LorralorTextView screenName, @NonNull LorralorTextView time,
      @NonNull FrameLayout videoPlayOverlay) {
    this.rootView = rootView;
    this.attachedImageView = attachedImageView;
    this.attachmentLayout = attachmentLayout;
    this.chatContent = chatContent;
    this.chatProfileLayout = chatProfileLayout;
    this.screenName = screenName;
    this.time = time;
    this.videoPlayOverlay = videoPlayOverlay;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower ConstraintLayout type, so callers need no
   * cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellChatNotMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is only consulted for layout parameters here, and attaching happens explicitly
    // below. attachToParent may be true only when parent is non-null, since addView is called on
    // it.
    View root = inflater.inflate(R.layout.cell_chat_not_me, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellChatNotMeBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.attached_image_view;
      RoundedImageView attachedImageView = ViewBindings.findChildViewById(rootView, id);
      if (attachedImageView == null) {
        break missingId;
      }

      id = R.id.attachment_layout;
      FrameLayout attachmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (attachmentLayout == null) {
        break missingId;
      }

      id = R.id.chat_content;
      LorralorTextView chatContent = ViewBindings.findChildViewById(rootView, id);
      if (chatContent == null) {
        break missingId;
      }

      // The profile layout is checked after the message content. For example, if chat_content is
      // present but chat_profile_layout is not, the exception names chat_profile_layout, and
      // screen_name, time and video_play_overlay are never looked up.
      id = R.id.chat_profile_layout;
      MTKProfileImageLayout chatProfileLayout = ViewBindings.findChildViewById(rootView, id);
      if (chatProfileLayout == null) {
        break missingId;
      }

      id = R.id.screen_name;
      LorralorTextView screenName = ViewBindings.findChildViewById(rootView, id);
      if (screenName == null) {
        break missingId;
      }

      id = R.id.time;
      LorralorTextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.video_play_overlay;
      FrameLayout videoPlayOverlay = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayOverlay == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed; any other type throws
      // ClassCastException.
      return new CellChatNotMeBinding((ConstraintLayout) rootView, attachedImageView,
          attachmentLayout, chatContent, chatProfileLayout, screenName, time, videoPlayOverlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
