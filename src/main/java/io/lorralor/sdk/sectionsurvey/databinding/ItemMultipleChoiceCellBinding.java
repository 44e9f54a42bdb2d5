/*
 * Binds one multiple-choice cell layout, holding its choice text and image, a check box, a radio
 * button, a rank box with its number, a text entry and a loading indicator as final fields.
 * inflate builds the view tree from the layout resource and delegates to bind. bind looks up ten
 * child ids in a fixed order and throws on the first that is absent, so every field of a
 * constructed binding is non-null. The root serves twice, as rootView and as
 * cellMultipleChoiceMainLayout.
 */
package io.lorralor.sdk.sectionsurvey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.radiobutton.MaterialRadioButton;

import io.lorralor.sdk.common.custom.widget.MTKEditText;
import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;
import io.lorralor.sdk.common.custom.widget.RoundedImageView;
import io.lorralor.sdk.sectionsurvey.R;

public final class ItemMultipleChoiceCellBinding implements ViewBinding {
  /**
   * Returned by getRoot; the very same object as cellMultipleChoiceMainLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not looked up by id: bind stores the root itself here, so changes made through it apply to the
   * whole cell.
   */
  @NonNull
  public final ConstraintLayout cellMultipleChoiceMainLayout;

  @NonNull
  public final MaterialCheckBox checkbox;

  @NonNull
  public final RoundedImageView choiceImageView;

  @NonNull
  public final TextView choiceText;

  @NonNull
  public final CircularProgressIndicator circularLoading;

  @NonNull
  public final RelativeLayout imageAndChoiceContainer;

  @NonNull
  public final MTKEditText lastTextEntry;

  @NonNull
  public final MTKRoundCornerLayout mainContainer;

  @NonNull
  public final MaterialRadioButton radioButton;

  @NonNull
  public final MTKRoundCornerLayout rankBoxLayout;

  @NonNull
  public final TextView rankNumber;

  /**
   * Private, so instances come only from bind after all lookups succeed.
   */
  private ItemMultipleChoiceCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cellMultipleChoiceMainLayout, @NonNull MaterialCheckBox checkbox,
      @NonNull RoundedImageView choiceImageView, @NonNull TextView choiceText,
      @NonNull CircularProgressIndicator circularLoading,
      @NonNull RelativeLayout imageAndChoiceContainer, @NonNull MTKEditText lastTextEntry,
      @NonNull MTKRoundCornerLayout mainContainer, @NonNull MaterialRadioButton radioButton,
      @NonNull MTKRoundCornerLayout rankBoxLayout, @NonNull TextView rankNumber) {
    this.rootView = rootView;
    this.cellMultipleChoiceMainLayout = cellMultipleChoiceMainLayout;
    this.checkbox = checkbox;
    this.choiceImageView = choiceImageView;
    this.choiceText = choiceText;
    this.circularLoading = circularLoading;
    this.imageAndChoiceContainer = imageAndChoiceContainer;
    this.lastTextEntry = lastTextEntry;
    this.mainContainer = mainContainer;
    this.radioButton = radioButton;
    this.rankBoxLayout = rankBoxLayout;
    this.rankNumber = rankNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToParent false so parent only lends its layout params, then adds the root
   * by hand when asked. A null parent with attachToParent true fails at addView.
   */
  @NonNull
  public static ItemMultipleChoiceCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_multiple_choice_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMultipleChoiceCellBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error message.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException ahead of any missing-id check.
      ConstraintLayout cellMultipleChoiceMainLayout = (ConstraintLayout) rootView;
      // Ten required lookups follow. Their order decides which id is reported when several are
      // missing: with choice_text and rank_number both absent, the message names choice_text.
      id = R.id.checkbox;
      MaterialCheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.choice_image_view;
      RoundedImageView choiceImageView = ViewBindings.findChildViewById(rootView, id);
      if (choiceImageView == null) {
        break missingId;
      }

      id = R.id.choice_text;
      TextView choiceText = ViewBindings.findChildViewById(rootView, id);
      if (choiceText == null) {
        break missingId;
      }

      id = R.id.circular_loading;
      CircularProgressIndicator circularLoading = ViewBindings.findChildViewById(rootView, id);
      if (circularLoading == null) {
        break missingId;
      }

      id = R.id.image_and_choice_container;
      RelativeLayout imageAndChoiceContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageAndChoiceContainer == null) {
        break missingId;
      }

      id = R.id.last_text_entry;
      MTKEditText lastTextEntry = ViewBindings.findChildViewById(rootView, id);
      if (lastTextEntry == null) {
        break missingId;
      }

      id = R.id.main_container;
      MTKRoundCornerLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.radio_button;
      MaterialRadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      id = R.id.rank_box_layout;
      MTKRoundCornerLayout rankBoxLayout = ViewBindings.findChildViewById(rootView, id);
      if (rankBoxLayout == null) {
        break missingId;
      }

      id = R.id.rank_number;
      TextView rankNumber = ViewBindings.findChildViewById(rootView, id);
      if (rankNumber == null) {
        break missingId;
      }

      // Casts rootView again; the same cast already succeeded above, so this is the same object as
      // cellMultipleChoiceMainLayout.
      return new ItemMultipleChoiceCellBinding((ConstraintLayout) rootView,
          cellMultipleChoiceMainLayout, checkbox, choiceImageView, choiceText, circularLoading,
          imageAndChoiceContainer, lastTextEntry, mainContainer, radioButton, rankBoxLayout,
          rankNumber);
    }
    // Only reached via break, with id still holding the lookup that failed; the message carries
    // that id's package:type/name resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
