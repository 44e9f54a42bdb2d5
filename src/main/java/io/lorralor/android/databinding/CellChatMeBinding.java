/*
 * Gives typed access to the five required children of the cell_chat_me layout under a LinearLayout
 * root. Instances come only from inflate or bind. inflate builds the view tree and passes it to
 * bind, which looks up the attachment, text and overlay views by id and passes them to the private
 * constructor. If any one is absent, no instance is made and an exception reports the first
 * missing id.
 */
package io.lorralor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.android.R;
import io.lorralor.android.custom.widget.LorralorTextView;
import io.lorralor.sdk.common.custom.widget.RoundedImageView;

public final class CellChatMeBinding implements ViewBinding {
  /**
   * Private, so the root is read only through getRoot, which returns it typed as LinearLayout
   * rather than plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundedImageView attachedImageView;

  @NonNull
  public final FrameLayout attachmentLayout;

  @NonNull
  public final LorralorTextView chatContent;

  @NonNull
  public final LorralorTextView time;

  @NonNull
  public final FrameLayout videoPlayOverlay;

  private CellChatMeBinding(@NonNull LinearLayout rootView,
      @NonNull RoundedImageView attachedImageView, @NonNull FrameLayout attachmentLayout,
      @NonNull LorralorTextView chatContent, @NonNull LorralorTextView time,
      @NonNull FrameLayout videoPlayOverlay) {
    this.rootView = rootView;
    this.attachedImageView = attachedImageView;
    this.attachmentLayout = attachmentLayout;
    this.chatContent = chatContent;
    this.time = time;
    this.videoPlayOverlay = videoPlayOverlay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellChatMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater take layout parameters from it
    // without adding the view. An attachToParent of true therefore also needs a non-null parent
    // for addView.
    View root = inflater.inflate(R.layout.cell_chat_me, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellChatMeBinding bind(@NonNull View rootView) {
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

      return new CellChatMeBinding((LinearLayout) rootView, attachedImageView, attachmentLayout,
          chatContent, time, videoPlayOverlay);
    }
    // Reached only after a break, when id holds the lookup that failed; getResourceName turns it
    // into the package:type/entry form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
