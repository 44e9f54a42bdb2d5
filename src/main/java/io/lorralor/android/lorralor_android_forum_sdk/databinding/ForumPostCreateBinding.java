/*
 * Binds the screen for creating a post. inflate builds the post-create layout, and bind finds its
 * seven editing, attachment, writer and toolbar views below a RelativeLayout root. Every field is
 * final and set once. bind either returns a complete holder or throws with the name of the first
 * missing id.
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
import io.lorralor.sdk.common.custom.widget.MTKBoxedTextField;
import io.lorralor.sdk.common.custom.widget.MTKConfirmButton;
import io.lorralor.sdk.common.custom.widget.MTKExpandingEditText;
import io.lorralor.sdk.common.custom.widget.MTKNavigationBarLayout;
import io.lorralor.sdk.common.custom.widget.RoundedImageView;

public final class ForumPostCreateBinding implements ViewBinding {
  /**
   * Private root, exposed through getRoot typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MTKExpandingEditText descEditor;

  @NonNull
  public final RecyclerView postImageAttachingPanel;

  @NonNull
  public final TextView postWriterNickname;

  @NonNull
  public final RoundedImageView postWriterProfileIcon;

  @NonNull
  public final MTKConfirmButton saveNewPost;

  @NonNull
  public final MTKBoxedTextField titleEditor;

  @NonNull
  public final MTKNavigationBarLayout toolbarLayout;

  /**
   * Called only by bind, once all seven lookups have returned non-null views.
   */
  private ForumPostCreateBinding(@NonNull RelativeLayout rootView,
      @NonNull MTKExpandingEditText descEditor, @NonNull RecyclerView postImageAttachingPanel,
      @NonNull TextView postWriterNickname, @NonNull RoundedImageView postWriterProfileIcon,
      @NonNull MTKConfirmButton saveNewPost, @NonNull MTKBoxedTextField titleEditor,
      @NonNull MTKNavigationBarLayout toolbarLayout) {
    this.rootView = rootView;
    this.descEditor = descEditor;
    this.postImageAttachingPanel = postImageAttachingPanel;
    this.postWriterNickname = postWriterNickname;
    this.postWriterProfileIcon = postWriterProfileIcon;
    this.saveNewPost = saveNewPost;
    this.titleEditor = titleEditor;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ForumPostCreateBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForumPostCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's own root rather than the
    // parent, which is what bind needs. The parent, when non-null, only supplies layout params
    // until the explicit addView.
    View root = inflater.inflate(R.layout.forum_post_create, parent, false);
    // A true flag with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForumPostCreateBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    // Lookups follow the alphabetical order of the id names. For example, with title_editor
    // missing, the five earlier views are found, the sixth check breaks, and id keeps
    // R.id.title_editor.
    missingId: {
      id = R.id.desc_editor;
      MTKExpandingEditText descEditor = ViewBindings.findChildViewById(rootView, id);
      if (descEditor == null) {
        break missingId;
      }

      id = R.id.post_image_attaching_panel;
      RecyclerView postImageAttachingPanel = ViewBindings.findChildViewById(rootView, id);
      if (postImageAttachingPanel == null) {
        break missingId;
      }

      id = R.id.post_writer_nickname;
      TextView postWriterNickname = ViewBindings.findChildViewById(rootView, id);
      if (postWriterNickname == null) {
        break missingId;
      }

      id = R.id.post_writer_profile_icon;
      RoundedImageView postWriterProfileIcon = ViewBindings.findChildViewById(rootView, id);
      if (postWriterProfileIcon == null) {
        break missingId;
      }

      id = R.id.save_new_post;
      MTKConfirmButton saveNewPost = ViewBindings.findChildViewById(rootView, id);
      if (saveNewPost == null) {
        break missingId;
      }

      id = R.id.title_editor;
      MTKBoxedTextField titleEditor = ViewBindings.findChildViewById(rootView, id);
      if (titleEditor == null) {
        break missingId;
      }

      // Shares the toolbar_layout id constant with other screens. The lookup searches only under
      // this rootView.
      id = R.id.toolbar_layout;
      MTKNavigationBarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails this cast, even when every child was found.
      return new ForumPostCreateBinding((RelativeLayout) rootView, descEditor,
          postImageAttachingPanel, postWriterNickname, postWriterProfileIcon, saveNewPost,
          titleEditor, toolbarLayout);
    }
    // Reached only via a break. The message names the failed id as a resource name instead of a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
