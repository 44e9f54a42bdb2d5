/*
 * Holds typed references to the submit button, the two LinearLayout containers and the
 * NestedScrollView of the grid question layout, under a ConstraintLayout root. Either inflate
 * variant reads the layout and passes its root to bind. bind looks up each child by ID and throws
 * a NullPointerException that names the first ID it cannot find. Callers then reach the views
 * through the public fields and getRoot.
 */
package io.lorralor.sdk.sectionsurvey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.sdk.sectionsurvey.R;

public final class ActivityGridQuestionBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the view it is given to ConstraintLayout, so a root of any
   * other type fails with a ClassCastException instead of the missing-ID error.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final LinearLayout llColumnContainer;

  @NonNull
  public final LinearLayout llMainContainer;

  @NonNull
  public final NestedScrollView viewScroll;

  private ActivityGridQuestionBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnSubmit,
      @NonNull LinearLayout llColumnContainer, @NonNull LinearLayout llMainContainer,
      @NonNull NestedScrollView viewScroll) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.llColumnContainer = llColumnContainer;
    this.llMainContainer = llMainContainer;
    this.viewScroll = viewScroll;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGridQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from one, and the caller must add
    // getRoot to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGridQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with false lets the inflater build the root's layout params for
    // parent's type without attaching it. addView below does the attaching. With attachToParent
    // true, parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_grid_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGridQuestionBinding bind(@NonNull View rootView) {
    // Leaves the block with the first ID that has no matching child view.
    int id;
    missingId: {
      // Lookups run in a fixed order, so if several IDs are absent, only the first in that order
      // is reported.
      id = R.id.btn_submit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.ll_column_container;
      LinearLayout llColumnContainer = ViewBindings.findChildViewById(rootView, id);
      if (llColumnContainer == null) {
        break missingId;
      }

      id = R.id.ll_main_container;
      LinearLayout llMainContainer = ViewBindings.findChildViewById(rootView, id);
      if (llMainContainer == null) {
        break missingId;
      }

      id = R.id.view_scroll;
      NestedScrollView viewScroll = ViewBindings.findChildViewById(rootView, id);
      if (viewScroll == null) {
        break missingId;
      }

      // Reached only when all four lookups returned non-null. The root is cast rather than
      // searched, because findChildViewById only looks below the view it is given.
      return new ActivityGridQuestionBinding((ConstraintLayout) rootView, btnSubmit,
          llColumnContainer, llMainContainer, viewScroll);
    }
    // id still holds the ID that failed. getResourceName gives it in package:type/entry form, so a
    // missing submit button yields a message ending in id/btn_submit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
