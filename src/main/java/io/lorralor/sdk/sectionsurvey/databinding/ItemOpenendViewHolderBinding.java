/*
 * Binds the open-ended question layout, exposing an expanding text field, a rounded main
 * container, a scroll view and a LinearLayout container as final fields. inflate builds the tree
 * from the layout resource and passes it to bind. bind resolves the four children by id in a fixed
 * order and throws on the first one absent, so a returned binding always has every view.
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

import io.lorralor.sdk.common.custom.widget.MTKExpandingEditText;
import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;
import io.lorralor.sdk.sectionsurvey.R;

public final class ItemOpenendViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MTKExpandingEditText expandingEditText;

  @NonNull
  public final MTKRoundCornerLayout mainContainer;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LinearLayout shortFormContainer;

  private ItemOpenendViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull MTKExpandingEditText expandingEditText, @NonNull MTKRoundCornerLayout mainContainer,
      @NonNull ScrollView scrollView, @NonNull LinearLayout shortFormContainer) {
    this.rootView = rootView;
    this.expandingEditText = expandingEditText;
    this.mainContainer = mainContainer;
    this.scrollView = scrollView;
    this.shortFormContainer = shortFormContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflation passes parent with attachToParent false so only its layout params apply. The root is
   * added afterwards when attachToParent is true, which then requires a non-null parent because
   * addView is called on it.
   */
  @NonNull
  public static ItemOpenendViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_openend_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOpenendViewHolderBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error message.
    int id;
    // Checks run top to bottom, and the first missing view ends the block: if expanding_edit_text
    // and short_form_container are both absent, only expanding_edit_text is reported.
    missingId: {
      id = R.id.expanding_edit_text;
      MTKExpandingEditText expandingEditText = ViewBindings.findChildViewById(rootView, id);
      if (expandingEditText == null) {
        break missingId;
      }

      id = R.id.main_container;
      MTKRoundCornerLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.short_form_container;
      LinearLayout shortFormContainer = ViewBindings.findChildViewById(rootView, id);
      if (shortFormContainer == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, after all four
      // lookups passed.
      return new ItemOpenendViewHolderBinding((ConstraintLayout) rootView, expandingEditText,
          mainContainer, scrollView, shortFormContainer);
    }
    // Reached only by break; id is the lookup that failed, shown in the message by its
    // package:type/name resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
