/*
 * Holds typed references to the views of the invitation-code screen layout: an editor field, a
 * next button, a navigation bar and a description text. Both inflate overloads hand the inflated
 * tree to bind, so every construction path runs the same lookups. The fields are final and are set
 * once in the private constructor.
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
import io.lorralor.sdk.common.custom.widget.MTKBoxedTextField;
import io.lorralor.sdk.common.custom.widget.MTKNavigationBarLayout;
import io.lorralor.sdk.common.custom.widget.MTKRoundImageButton;
import io.lorralor.sdk.common.custom.widget.LorralorTextView;

public final class ActivityInvitationCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MTKBoxedTextField evEditor;

  @NonNull
  public final MTKRoundImageButton ivNext;

  @NonNull
  public final MTKNavigationBarLayout toolbarLayout;

  @NonNull
  public final LorralorTextView tvDescription;

  private ActivityInvitationCodeBinding(@NonNull LinearLayout rootView,
      @NonNull MTKBoxedTextField evEditor, @NonNull MTKRoundImageButton ivNext,
      @NonNull MTKNavigationBarLayout toolbarLayout, @NonNull LorralorTextView tvDescription) {
    this.rootView = rootView;
    this.evEditor = evEditor;
    this.ivNext = ivNext;
    this.toolbarLayout = toolbarLayout;
    this.tvDescription = tvDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInvitationCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so layout parameters declared on the root element are not applied
    // and the view is left unattached.
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout parameters because the inflater is told not to attach. The
   * method attaches by addView when attachToParent is true, so a true flag with a null parent
   * throws NullPointerException before bind runs.
   */
  @NonNull
  public static ActivityInvitationCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_invitation_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInvitationCodeBinding bind(@NonNull View rootView) {
    // Breaks out of the labeled block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ev_editor;
      MTKBoxedTextField evEditor = ViewBindings.findChildViewById(rootView, id);
      if (evEditor == null) {
        break missingId;
      }

      id = R.id.iv_next;
      MTKRoundImageButton ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      MTKNavigationBarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.tv_description;
      LorralorTextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed. The cast throws ClassCastException if the
      // layout root is not a LinearLayout.
      return new ActivityInvitationCodeBinding((LinearLayout) rootView, evEditor, ivNext,
          toolbarLayout, tvDescription);
    }
    // Reached only after a break. For example, if ev_editor is found but iv_next is not, id still
    // holds R.id.iv_next, the last two lookups never run, and the message ends with a name of the
    // form package:id/iv_next.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
