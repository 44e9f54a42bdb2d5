/*
 * Binds the multiple-choice question layout and exposes a rounded main container, a scroll view
 * and a LinearLayout container, all required. inflate creates the tree from the layout resource
 * and calls bind. bind finds the three children by id, throws on the first one that is missing,
 * and otherwise builds the binding through the private constructor, so no field is ever null.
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

public final class ItemMultipleChoiceViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MTKRoundCornerLayout mainContainer;

  @NonNull
  public final LinearLayout multipleChoiceContainer;

  @NonNull
  public final ScrollView scrollView;

  private ItemMultipleChoiceViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull MTKRoundCornerLayout mainContainer, @NonNull LinearLayout multipleChoiceContainer,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.mainContainer = mainContainer;
    this.multipleChoiceContainer = multipleChoiceContainer;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * parent lends layout params because inflation passes it with false. The root is added only when
   * attachToParent is true, which then needs a non-null parent for addView.
   */
  @NonNull
  public static ItemMultipleChoiceViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_multiple_choice_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMultipleChoiceViewHolderBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error message.
    int id;
    // Lookup order decides the reported id: with main_container and scroll_view both absent, the
    // message names main_container.
    missingId: {
      id = R.id.main_container;
      MTKRoundCornerLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.multiple_choice_container;
      LinearLayout multipleChoiceContainer = ViewBindings.findChildViewById(rootView, id);
      if (multipleChoiceContainer == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout, even after all three
      // children were found.
      return new ItemMultipleChoiceViewHolderBinding((ConstraintLayout) rootView, mainContainer,
          multipleChoiceContainer, scrollView);
    }
    // Only a break lands here; id still holds the failed lookup, and getResourceName turns it into
    // readable text for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
