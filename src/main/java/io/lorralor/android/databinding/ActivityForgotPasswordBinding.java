/*
 * Binds the forgot-password layout through view binding. inflate builds the tree, and bind looks
 * up the email field and the submit button by id. It returns a holder with those two views and the
 * LinearLayout root. A missing view raises a NullPointerException that names the first id not
 * found.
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
import io.lorralor.sdk.common.custom.widget.MTKRoundImageButton;

public final class ActivityForgotPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MTKBoxedTextField evEmail;

  @NonNull
  public final MTKRoundImageButton ivSubmitButton;

  private ActivityForgotPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull MTKBoxedTextField evEmail, @NonNull MTKRoundImageButton ivSubmitButton) {
    this.rootView = rootView;
    this.evEmail = evEmail;
    this.ivSubmitButton = ivSubmitButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout's own root rather than the parent,
    // which bind needs. Attachment is then done by hand, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_forgot_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForgotPasswordBinding bind(@NonNull View rootView) {
    // Leaving the block reports the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ev_email;
      MTKBoxedTextField evEmail = ViewBindings.findChildViewById(rootView, id);
      if (evEmail == null) {
        break missingId;
      }

      id = R.id.iv_submit_button;
      MTKRoundImageButton ivSubmitButton = ViewBindings.findChildViewById(rootView, id);
      if (ivSubmitButton == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new ActivityForgotPasswordBinding((LinearLayout) rootView, evEmail, ivSubmitButton);
    }
    // getResourceName turns the failing numeric id into its full resource name. For example, if
    // only the button is absent, the name ends in id/iv_submit_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
