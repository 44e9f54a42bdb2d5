/*
 * Binds the views of one comment row. inflate turns the comment item layout into a view tree and
 * passes its root to bind. bind looks up thirteen child views by id and stores them, with the
 * LinearLayout root, in final fields. Every lookup must succeed or bind throws, so a returned
 * holder never has a null field. Only the three-argument inflate is offered, so callers always
 * state the parent and whether to attach.
 */
package io.lorralor.android.lorralor_android_forum_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.android.lorralor_android_forum_sdk.R;
import io.lorralor.sdk.common.custom.widget.RoundedImageView;

public final class CommentItemViewBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, whose return type narrows the interface's View
   * to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView commentCreatedTime;

  @NonNull
  public final TextView commentCreator;

  @NonNull
  public final TextView commentDesc;

  @NonNull
  public final ImageView commentEdit;

  @NonNull
  public final RecyclerView commentImagesPanel;

  @NonNull
  public final ImageView commentLike;

  @NonNull
  public final TextView commentLikeCount;

  @NonNull
  public final RoundedImageView commentProfile;

  @NonNull
  public final TextView commentReply;

  @NonNull
  public final TextView tocommentAuthor;

  @NonNull
  public final LinearLayout tocommentPanel;

  @NonNull
  public final LinearLayout tocommentPointer;

  @NonNull
  public final TextView tocommentText;

  /**
   * Private, so instances come only from bind, after every view has been found non-null.
   */
  private CommentItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView commentCreatedTime, @NonNull TextView commentCreator,
      @NonNull TextView commentDesc, @NonNull ImageView commentEdit,
      @NonNull RecyclerView commentImagesPanel, @NonNull ImageView commentLike,
      @NonNull TextView commentLikeCount, @NonNull RoundedImageView commentProfile,
      @NonNull TextView commentReply, @NonNull TextView tocommentAuthor,
      @NonNull LinearLayout tocommentPanel, @NonNull LinearLayout tocommentPointer,
      @NonNull TextView tocommentText) {
    this.rootView = rootView;
    this.commentCreatedTime = commentCreatedTime;
    this.commentCreator = commentCreator;
    this.commentDesc = commentDesc;
    this.commentEdit = commentEdit;
    this.commentImagesPanel = commentImagesPanel;
    this.commentLike = commentLike;
    this.commentLikeCount = commentLikeCount;
    this.commentProfile = commentProfile;
    this.commentReply = commentReply;
    this.tocommentAuthor = tocommentAuthor;
    this.tocommentPanel = tocommentPanel;
    this.tocommentPointer = tocommentPointer;
    this.tocommentText = tocommentText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's own root rather than the parent,
    // which is what bind needs. The parent, when given, still supplies the root's layout params.
    // Attaching happens separately below.
    View root = inflater.inflate(R.layout.comment_item_view, parent, false);
    // With attachToParent true, the parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommentItemViewBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    // Lookups run in the alphabetical order of the id names, and the first null ends the block.
    // When several views are missing, only the first in that order is reported. For example, if
    // both comment_desc and comment_reply are absent, id still holds R.id.comment_desc at the
    // break.
    missingId: {
      id = R.id.comment_created_time;
      // The search covers only the views under rootView, so the same id in another row does not
      // interfere.
      TextView commentCreatedTime = ViewBindings.findChildViewById(rootView, id);
      if (commentCreatedTime == null) {
        break missingId;
      }

      id = R.id.comment_creator;
      TextView commentCreator = ViewBindings.findChildViewById(rootView, id);
      if (commentCreator == null) {
        break missingId;
      }

      id = R.id.comment_desc;
      TextView commentDesc = ViewBindings.findChildViewById(rootView, id);
      if (commentDesc == null) {
        break missingId;
      }

      id = R.id.comment_edit;
      ImageView commentEdit = ViewBindings.findChildViewById(rootView, id);
      if (commentEdit == null) {
        break missingId;
      }

      id = R.id.comment_images_panel;
      RecyclerView commentImagesPanel = ViewBindings.findChildViewById(rootView, id);
      if (commentImagesPanel == null) {
        break missingId;
      }

      id = R.id.comment_like;
      ImageView commentLike = ViewBindings.findChildViewById(rootView, id);
      if (commentLike == null) {
        break missingId;
      }

      id = R.id.comment_like_count;
      TextView commentLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (commentLikeCount == null) {
        break missingId;
      }

      id = R.id.comment_profile;
      RoundedImageView commentProfile = ViewBindings.findChildViewById(rootView, id);
      if (commentProfile == null) {
        break missingId;
      }

      id = R.id.comment_reply;
      TextView commentReply = ViewBindings.findChildViewById(rootView, id);
      if (commentReply == null) {
        break missingId;
      }

      id = R.id.tocomment_author;
      TextView tocommentAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tocommentAuthor == null) {
        break missingId;
      }

      id = R.id.tocomment_panel;
      LinearLayout tocommentPanel = ViewBindings.findChildViewById(rootView, id);
      if (tocommentPanel == null) {
        break missingId;
      }

      id = R.id.tocomment_pointer;
      LinearLayout tocommentPointer = ViewBindings.findChildViewById(rootView, id);
      if (tocommentPointer == null) {
        break missingId;
      }

      id = R.id.tocomment_text;
      TextView tocommentText = ViewBindings.findChildViewById(rootView, id);
      if (tocommentText == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout. Any other root type fails here
      // with a ClassCastException, even when all children were found.
      return new CommentItemViewBinding((LinearLayout) rootView, commentCreatedTime, commentCreator,
          commentDesc, commentEdit, commentImagesPanel, commentLike, commentLikeCount,
          commentProfile, commentReply, tocommentAuthor, tocommentPanel, tocommentPointer,
          tocommentText);
    }
    // Reached only through a break. getResourceName turns the int id into its full resource name,
    // so the message ends with a readable name such as id/comment_desc rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
