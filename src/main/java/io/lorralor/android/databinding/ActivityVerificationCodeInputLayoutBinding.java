/*
 * Binds the activity_verification_code_input_layout layout: a ConstraintLayout root holding a
 * confirm button, a resend Button, a boxed text field and an AppCompat Toolbar. Both inflate
 * overloads end in bind, which checks the four ids in order. It then either builds a binding with
 * four final public fields or throws, naming the first missing id.
 */
package io.lorralor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.android.R;
import io.lorralor.sdk.common.custom.widget.MTKBoxedTextField;
import io.lorralor.sdk.common.custom.widget.MTKConfirmButton;

public final class ActivityVerificationCodeInputLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MTKConfirmButton confirmButton;

  @NonNull
  public final Button resend;

  @NonNull
  public final MTKBoxedTextField textInputCode;

  @NonNull
  public final Toolbar toolbar;

  private ActivityVerificationCodeInputLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull MTKConfirmButton confirmButton, @NonNull Button resend,
      @NonNull MTKBoxedTextField textInputCode, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.resend = resend;
    this.textInputCode = textInputCode;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVerificationCodeInputLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVerificationCodeInputLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root LayoutParams that fit parent while
    // still returning the root itself for bind. Attaching follows only if requested and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_verification_code_input_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVerificationCodeInputLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.confirm_button;
      MTKConfirmButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.resend;
      Button resend = ViewBindings.findChildViewById(rootView, id);
      if (resend == null) {
        break missingId;
      }

      id = R.id.text_input_code;
      MTKBoxedTextField textInputCode = ViewBindings.findChildViewById(rootView, id);
      if (textInputCode == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The toolbar id also appears in the schedule-selection binding, but here the view must be
      // an androidx.appcompat Toolbar, or the assignment throws ClassCastException.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only with all four views found; the cast requires a ConstraintLayout root.
      return new ActivityVerificationCodeInputLayoutBinding((ConstraintLayout) rootView,
          confirmButton, resend, textInputCode, toolbar);
    }
    // Example: a root with every view except text_input_code leaves the block with id set to
    // R.id.text_input_code, and the toolbar lookup never runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
