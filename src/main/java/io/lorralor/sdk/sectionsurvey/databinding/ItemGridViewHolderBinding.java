/*
 * Wraps the grid question holder. inflate builds R.layout.item_grid_view_holder, and bind finds
 * the open-answer button, two LinearLayout containers, the main container and the scroll view. The
 * found views go in lookup order to the private constructor, which stores them in public final
 * fields next to the ConstraintLayout root. A single missing view makes bind throw a
 * NullPointerException with that view's resource name, so a partly filled binding is never
 * returned.
 */
package io.lorralor.sdk.sectionsurvey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;
import io.lorralor.sdk.sectionsurvey.R;

public final class ItemGridViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnOpenGridAnswer;

  @NonNull
  public final LinearLayout gridsContainer;

  @NonNull
  public final LinearLayout llCompletedContainer;

  @NonNull
  public final MTKRoundCornerLayout mainContainer;

  @NonNull
  public final ScrollView scrollView;

  private ItemGridViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnOpenGridAnswer, @NonNull LinearLayout gridsContainer,
      @NonNull LinearLayout llCompletedContainer, @NonNull MTKRoundCornerLayout mainContainer,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.btnOpenGridAnswer = btnOpenGridAnswer;
    this.gridsContainer = gridsContainer;
    this.llCompletedContainer = llCompletedContainer;
    this.mainContainer = mainContainer;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGridViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_grid_view_holder, parent, false);
    // When true, parent must be non-null. The view is added after inflation, so the returned root
    // is the item and not the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGridViewHolderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is written before every lookup and read only after a break, so after the block it is
    // always the ID of the view that came back null. For example, with btn_open_grid_answer
    // present and grids_container missing, the error names grids_container.
    missingId: {
      id = R.id.btn_open_grid_answer;
      Button btnOpenGridAnswer = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenGridAnswer == null) {
        break missingId;
      }

      id = R.id.grids_container;
      LinearLayout gridsContainer = ViewBindings.findChildViewById(rootView, id);
      if (gridsContainer == null) {
        break missingId;
      }

      id = R.id.ll_completed_container;
      LinearLayout llCompletedContainer = ViewBindings.findChildViewById(rootView, id);
      if (llCompletedContainer == null) {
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

      return new ItemGridViewHolderBinding((ConstraintLayout) rootView, btnOpenGridAnswer,
          gridsContainer, llCompletedContainer, mainContainer, scrollView);
    }
    // getResourceName resolves against rootView's resources, so the message shows the ID's name
    // instead of its integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
