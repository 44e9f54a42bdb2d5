/*
 * Binds the additional-comment screen's layout to typed fields: a send button, a comment input and
 * a toolbar under a LinearLayout root. inflate creates the view tree and hands it to bind. bind
 * looks up each required child by ID and builds the binding, or throws an exception naming the
 * first ID that is absent.
 */
package io.lorralor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.android.R;
import io.lorralor.android.custom.widget.LorralorEditText;
import io.lorralor.sdk.common.custom.widget.MTKConfirmButton;
import io.lorralor.sdk.common.custom.widget.MTKNavigationBarLayout;

public final class ActivityAdditionalCommentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MTKConfirmButton btnSend;

  @NonNull
  public final LorralorEditText evAdditionalComment;

  @NonNull
  public final MTKNavigationBarLayout toolbarLayout;

  private ActivityAdditionalCommentBinding(@NonNull LinearLayout rootView,
      @NonNull MTKConfirmButton btnSend, @NonNull LorralorEditText evAdditionalComment,
      @NonNull MTKNavigationBarLayout toolbarLayout) {
    this.rootView = rootView;
    this.btnSend = btnSend;
    this.evAdditionalComment = evAdditionalComment;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAdditionalCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAdditionalCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attach false lets the inflater give the root layout params
    // suited to that parent, and the root is added to the parent here only on request.
    View root = inflater.inflate(R.layout.activity_additional_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAdditionalCommentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id holds the last ID looked up, so breaking out leaves it on the missing view. For example,
    // a missing ev_additional_comment child makes the message end with that ID's resource name.
    missingId: {
      id = R.id.btn_send;
      MTKConfirmButton btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.ev_additional_comment;
      LorralorEditText evAdditionalComment = ViewBindings.findChildViewById(rootView, id);
      if (evAdditionalComment == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      MTKNavigationBarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so binding a view whose root is any other type fails
      // with ClassCastException.
      return new ActivityAdditionalCommentBinding((LinearLayout) rootView, btnSend,
          evAdditionalComment, toolbarLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
