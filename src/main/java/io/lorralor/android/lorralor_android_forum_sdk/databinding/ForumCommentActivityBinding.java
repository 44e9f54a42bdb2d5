/*
 * Binds the screen for writing a comment. inflate builds the forum comment layout, and bind finds
 * the seven child views the screen needs and stores them, with the RelativeLayout root, in final
 * fields. A failed lookup throws instead of producing a partial holder. The one-argument inflate
 * passes no parent and never attaches.
 */
package io.lorralor.android.lorralor_android_forum_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.android.lorralor_android_forum_sdk.R;
import io.lorralor.sdk.common.custom.widget.MTKConfirmButton;
import io.lorralor.sdk.common.custom.widget.MTKExpandingEditText;
import io.lorralor.sdk.common.custom.widget.MTKNavigationBarLayout;
import io.lorralor.sdk.common.custom.widget.RoundedImageView;

public final class ForumCommentActivityBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot as a RelativeLayout so callers need no cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MTKExpandingEditText commentDescEditor;

  @NonNull
  public final RecyclerView imageAttachingPanel;

  @NonNull
  public final TextView originalPost;

  @NonNull
  public final MTKConfirmButton saveNewComment;

  @NonNull
  public final MTKNavigationBarLayout toolbarLayout;

  @NonNull
  public final TextView writerNickname;

  @NonNull
  public final RoundedImageView writerProfileIcon;

  /**
   * Reachable only from bind, which passes each view only after checking that it is non-null.
   */
  private ForumCommentActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull MTKExpandingEditText commentDescEditor, @NonNull RecyclerView imageAttachingPanel,
      @NonNull TextView originalPost, @NonNull MTKConfirmButton saveNewComment,
      @NonNull MTKNavigationBarLayout toolbarLayout, @NonNull TextView writerNickname,
      @NonNull RoundedImageView writerProfileIcon) {
    this.rootView = rootView;
    this.commentDescEditor = commentDescEditor;
    this.imageAttachingPanel = imageAttachingPanel;
    this.originalPost = originalPost;
    this.saveNewComment = saveNewComment;
    this.toolbarLayout = toolbarLayout;
    this.writerNickname = writerNickname;
    this.writerProfileIcon = writerProfileIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ForumCommentActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container. Passing false keeps the
    // addView call from running on the null parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForumCommentActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself, so the value bound is always the layout's root
    // view. Attaching, when asked for, happens on the next lines.
    View root = inflater.inflate(R.layout.forum_comment_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForumCommentActivityBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    // Seven lookups run in the alphabetical order of the id names, and the first missing one
    // leaves id pointing at it. For example, if save_new_comment is absent, comment_desc_editor,
    // image_attaching_panel and original_post are found, then the break keeps
    // R.id.save_new_comment for the message.
    missingId: {
      id = R.id.comment_desc_editor;
      MTKExpandingEditText commentDescEditor = ViewBindings.findChildViewById(rootView, id);
      if (commentDescEditor == null) {
        break missingId;
      }

      id = R.id.image_attaching_panel;
      RecyclerView imageAttachingPanel = ViewBindings.findChildViewById(rootView, id);
      if (imageAttachingPanel == null) {
        break missingId;
      }

      id = R.id.original_post;
      TextView originalPost = ViewBindings.findChildViewById(rootView, id);
      if (originalPost == null) {
        break missingId;
      }

      id = R.id.save_new_comment;
      MTKConfirmButton saveNewComment = ViewBindings.findChildViewById(rootView, id);
      if (saveNewComment == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      MTKNavigationBarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.writer_nickname;
      TextView writerNickname = ViewBindings.findChildViewById(rootView, id);
      if (writerNickname == null) {
        break missingId;
      }

      id = R.id.writer_profile_icon;
      RoundedImageView writerProfileIcon = ViewBindings.findChildViewById(rootView, id);
      if (writerProfileIcon == null) {
        break missingId;
      }

      // Fails with a ClassCastException if the layout's root is not a RelativeLayout, even when
      // all seven children exist.
      return new ForumCommentActivityBinding((RelativeLayout) rootView, commentDescEditor,
          imageAttachingPanel, originalPost, saveNewComment, toolbarLayout, writerNickname,
          writerProfileIcon);
    }
    // Runs only after a break, converting the failed id into its resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
