/*
 * Wraps an inflated Likert item layout and exposes its child views as final fields, so callers
 * skip repeated lookups. inflate turns the layout resource into a view tree and hands it to bind.
 * bind finds each child by id and throws on the first required one that is absent; otherwise it
 * passes every view to the private constructor. Two containers, likertContainerSeven and
 * sevenScaleLayout, are fetched without a check and may be null, so code using them must test for
 * null first.
 */
package io.lorralor.sdk.sectionsurvey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;
import io.lorralor.sdk.sectionsurvey.R;

public final class ItemLikertViewHolderBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view given to bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout fiveScaleLayout;

  @NonNull
  public final LinearLayout labelContainerFive;

  /**
   * bind assigns this without a null check, so it is null whenever the inflated tree has no view
   * with this id.
   */
  @Nullable
  public final LinearLayout likertContainerSeven;

  @NonNull
  public final MTKRoundCornerLayout mainContainer;

  @NonNull
  public final LinearLayout radioButtonContainerFive;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Optional like likertContainerSeven: null when the tree lacks the id.
   */
  @Nullable
  public final LinearLayout sevenScaleLayout;

  private ItemLikertViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout fiveScaleLayout, @NonNull LinearLayout labelContainerFive,
      @Nullable LinearLayout likertContainerSeven, @NonNull MTKRoundCornerLayout mainContainer,
      @NonNull LinearLayout radioButtonContainerFive, @NonNull ScrollView scrollView,
      @Nullable LinearLayout sevenScaleLayout) {
    this.rootView = rootView;
    this.fiveScaleLayout = fiveScaleLayout;
    this.labelContainerFive = labelContainerFive;
    this.likertContainerSeven = likertContainerSeven;
    this.mainContainer = mainContainer;
    this.radioButtonContainerFive = radioButtonContainerFive;
    this.scrollView = scrollView;
    this.sevenScaleLayout = sevenScaleLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The layout is inflated with attachToParent false, so parent only supplies layout params; the
   * root is then added by hand if asked. parent must be non-null when attachToParent is true,
   * since addView is called on it.
   */
  @NonNull
  public static ItemLikertViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_likert_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLikertViewHolderBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error message.
    int id;
    // Lookups run in a fixed order and the first absent required view decides the message: with
    // label_container_five and scroll_view both missing, it names label_container_five.
    missingId: {
      id = R.id.five_scale_layout;
      LinearLayout fiveScaleLayout = ViewBindings.findChildViewById(rootView, id);
      if (fiveScaleLayout == null) {
        break missingId;
      }

      id = R.id.label_container_five;
      LinearLayout labelContainerFive = ViewBindings.findChildViewById(rootView, id);
      if (labelContainerFive == null) {
        break missingId;
      }

      // No break follows, so a missing likert_container_seven is allowed and passed on as null.
      id = R.id.likert_container_seven;
      LinearLayout likertContainerSeven = ViewBindings.findChildViewById(rootView, id);

      id = R.id.main_container;
      MTKRoundCornerLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.radio_button_container_five;
      LinearLayout radioButtonContainerFive = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonContainerFive == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.seven_scale_layout;
      LinearLayout sevenScaleLayout = ViewBindings.findChildViewById(rootView, id);

      // The cast throws ClassCastException if rootView is not a ConstraintLayout, even when every
      // child was found.
      return new ItemLikertViewHolderBinding((ConstraintLayout) rootView, fiveScaleLayout,
          labelContainerFive, likertContainerSeven, mainContainer, radioButtonContainerFive,
          scrollView, sevenScaleLayout);
    }
    // Reached only through a break, with id holding the failed lookup; getResourceName gives its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
