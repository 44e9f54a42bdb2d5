/*
 * Holds final references to the five named children of a layout rooted at a ConstraintLayout:
 * accept, reject and close controls, a debug label container and a privacy label. inflate builds
 * the view tree, adds it to a parent when asked, and hands the root to bind. bind resolves the ids
 * one at a time and builds the binding only once all five are found; otherwise it throws with the
 * missing view's resource name.
 */
package io.lorralor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.android.R;
import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;

public final class ActivityNexonLoginBinding implements ViewBinding {
  /**
   * Private root, exposed through getRoot as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MTKRoundCornerLayout acceptButton;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final MTKRoundCornerLayout debugLabelContainer;

  @NonNull
  public final TextView privacyLabel;

  @NonNull
  public final MTKRoundCornerLayout rejectButton;

  /**
   * Called only from bind, once every child has been found.
   */
  private ActivityNexonLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull MTKRoundCornerLayout acceptButton, @NonNull ImageButton closeButton,
      @NonNull MTKRoundCornerLayout debugLabelContainer, @NonNull TextView privacyLabel,
      @NonNull MTKRoundCornerLayout rejectButton) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.closeButton = closeButton;
    this.debugLabelContainer = debugLabelContainer;
    this.privacyLabel = privacyLabel;
    this.rejectButton = rejectButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNexonLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent supplies layout params only; it receives the tree through addView when
   * attachToParent is true, which then requires it to be non-null.
   */
  @NonNull
  public static ActivityNexonLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_nexon_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks ids up in declaration order. If close_button and reject_button are both missing, the
   * message names close_button.
   */
  @NonNull
  public static ActivityNexonLoginBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.accept_button;
      MTKRoundCornerLayout acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.debug_label_container;
      MTKRoundCornerLayout debugLabelContainer = ViewBindings.findChildViewById(rootView, id);
      if (debugLabelContainer == null) {
        break missingId;
      }

      id = R.id.privacy_label;
      TextView privacyLabel = ViewBindings.findChildViewById(rootView, id);
      if (privacyLabel == null) {
        break missingId;
      }

      id = R.id.reject_button;
      MTKRoundCornerLayout rejectButton = ViewBindings.findChildViewById(rootView, id);
      if (rejectButton == null) {
        break missingId;
      }

      // The cast requires the given root to be a ConstraintLayout.
      return new ActivityNexonLoginBinding((ConstraintLayout) rootView, acceptButton, closeButton,
          debugLabelContainer, privacyLabel, rejectButton);
    }
    // Converts the id left by the break into a resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
