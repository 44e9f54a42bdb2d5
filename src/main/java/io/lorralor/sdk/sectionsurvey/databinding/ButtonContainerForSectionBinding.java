/*
 * Binds the action row of a survey section: previous, next, skip and complete MaterialButtons, a
 * RelativeLayout around the complete button, and a CircularProgressIndicator in its own
 * LinearLayout, all under a LinearLayout root. Only the three-argument inflate exists, so callers
 * must supply a parent and an attach flag, or call bind on a root they inflated elsewhere. bind
 * resolves each child by ID in a fixed order. It throws a NullPointerException naming the first
 * one that is missing.
 */
package io.lorralor.sdk.sectionsurvey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import io.lorralor.sdk.sectionsurvey.R;

public final class ButtonContainerForSectionBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the given view to LinearLayout, so a root of another type ends
   * in a ClassCastException before any lookup error can be reported.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout buttonContainerLayout;

  @NonNull
  public final MaterialButton completeButton;

  @NonNull
  public final RelativeLayout completeButtonContainer;

  @NonNull
  public final CircularProgressIndicator completeLoadingSpinner;

  @NonNull
  public final LinearLayout completeLoadingSpinnerContainer;

  @NonNull
  public final MaterialButton nextButton;

  @NonNull
  public final MaterialButton prevButton;

  /**
   * Holds the root LinearLayout itself, not a child. bind fills it by cast, so this field and
   * getRoot return the same view.
   */
  @NonNull
  public final LinearLayout questionActionButtonContainer;

  @NonNull
  public final MaterialButton skipButton;

  private ButtonContainerForSectionBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout buttonContainerLayout, @NonNull MaterialButton completeButton,
      @NonNull RelativeLayout completeButtonContainer,
      @NonNull CircularProgressIndicator completeLoadingSpinner,
      @NonNull LinearLayout completeLoadingSpinnerContainer, @NonNull MaterialButton nextButton,
      @NonNull MaterialButton prevButton, @NonNull LinearLayout questionActionButtonContainer,
      @NonNull MaterialButton skipButton) {
    this.rootView = rootView;
    this.buttonContainerLayout = buttonContainerLayout;
    this.completeButton = completeButton;
    this.completeButtonContainer = completeButtonContainer;
    this.completeLoadingSpinner = completeLoadingSpinner;
    this.completeLoadingSpinnerContainer = completeLoadingSpinnerContainer;
    this.nextButton = nextButton;
    this.prevButton = prevButton;
    this.questionActionButtonContainer = questionActionButtonContainer;
    this.skipButton = skipButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonContainerForSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed to the inflater only so it can build layout params of the parent's
    // type. Passing false keeps the inflater from attaching the root, leaving that to addView
    // below.
    View root = inflater.inflate(R.layout.button_container_for_section, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonContainerForSectionBinding bind(@NonNull View rootView) {
    // Leaves the block with the first ID that has no matching child view.
    int id;
    missingId: {
      // Seven child lookups run in this order. If complete_button and skip_button are both
      // missing, the message names complete_button, because the block is left at the first
      // failure.
      id = R.id.button_container_layout;
      RelativeLayout buttonContainerLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainerLayout == null) {
        break missingId;
      }

      id = R.id.complete_button;
      MaterialButton completeButton = ViewBindings.findChildViewById(rootView, id);
      if (completeButton == null) {
        break missingId;
      }

      id = R.id.complete_button_container;
      RelativeLayout completeButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (completeButtonContainer == null) {
        break missingId;
      }

      id = R.id.complete_loading_spinner;
      // The declared variable type is checked on assignment. A view with this ID that is not a
      // CircularProgressIndicator throws a ClassCastException here rather than returning null.
      CircularProgressIndicator completeLoadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (completeLoadingSpinner == null) {
        break missingId;
      }

      id = R.id.complete_loading_spinner_container;
      LinearLayout completeLoadingSpinnerContainer = ViewBindings.findChildViewById(rootView, id);
      if (completeLoadingSpinnerContainer == null) {
        break missingId;
      }

      id = R.id.next_button;
      MaterialButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.prev_button;
      MaterialButton prevButton = ViewBindings.findChildViewById(rootView, id);
      if (prevButton == null) {
        break missingId;
      }

      // No search is needed because this is the root itself. The cast fails with a
      // ClassCastException if the root is not a LinearLayout. Placing it between two lookups does
      // not change which ID gets reported.
      LinearLayout questionActionButtonContainer = (LinearLayout) rootView;

      // The last lookup. Reaching the constructor below means all seven children were found.
      id = R.id.skip_button;
      MaterialButton skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. The root appears twice, as the binding
      // root and as questionActionButtonContainer.
      return new ButtonContainerForSectionBinding((LinearLayout) rootView, buttonContainerLayout,
          completeButton, completeButtonContainer, completeLoadingSpinner,
          completeLoadingSpinnerContainer, nextButton, prevButton, questionActionButtonContainer,
          skipButton);
    }
    // id still holds the failed ID. getResourceName renders it as package:type/entry, so a missing
    // skip button gives a message ending in id/skip_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
