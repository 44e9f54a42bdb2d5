/*
 * Binds the phone number verification layout's confirm button, number field and toolbar to final
 * fields of a ViewBinding rooted in a ConstraintLayout. inflate builds the view tree and hands it
 * to bind, which checks the three children in order and constructs the binding only when all are
 * present.
 */
package io.lorralor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.android.R;
import io.lorralor.sdk.common.custom.widget.MTKBoxedTextField;
import io.lorralor.sdk.common.custom.widget.MTKConfirmButton;

public final class ActivityPhoneNumberVerificationBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MTKConfirmButton confirmButton;

  @NonNull
  public final MTKBoxedTextField textInputNumber;

  @NonNull
  public final Toolbar toolbar;

  private ActivityPhoneNumberVerificationBinding(@NonNull ConstraintLayout rootView,
      @NonNull MTKConfirmButton confirmButton, @NonNull MTKBoxedTextField textInputNumber,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.textInputNumber = textInputNumber;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhoneNumberVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is built without parent layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhoneNumberVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added afterwards only on request; attachToParent true needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_phone_number_verification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhoneNumberVerificationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run confirm_button, text_input_number, toolbar; when several are absent, the error
      // names the first in this order.
      id = R.id.confirm_button;
      MTKConfirmButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.text_input_number;
      MTKBoxedTextField textInputNumber = ViewBindings.findChildViewById(rootView, id);
      if (textInputNumber == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The constructor is reached only after all three lookups succeed, which is what allows
      // every field to be non-null.
      return new ActivityPhoneNumberVerificationBinding((ConstraintLayout) rootView, confirmButton,
          textInputNumber, toolbar);
    }
    // getResourceName turns the numeric id into its resource name for the message, and throws
    // Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
