/*
 * Wraps the constant-sum question holder. inflate builds R.layout.item_constant_sum_view_holder,
 * and bind pulls out the container for cells, the main container, the scroll view and the
 * total-number text. The four lookups run in order, and the first one that returns null ends the
 * search with a NullPointerException naming its ID. Only when all four succeed is the private
 * constructor called, with the root cast to ConstraintLayout.
 */
package io.lorralor.sdk.sectionsurvey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;
import io.lorralor.sdk.sectionsurvey.R;

public final class ItemConstantSumViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as LinearLayout, so the view with constant_sum_container must be one; any other type
   * fails with a ClassCastException in bind.
   */
  @NonNull
  public final LinearLayout constantSumContainer;

  @NonNull
  public final MTKRoundCornerLayout mainContainer;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView tvTotalNumber;

  private ItemConstantSumViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout constantSumContainer, @NonNull MTKRoundCornerLayout mainContainer,
      @NonNull ScrollView scrollView, @NonNull TextView tvTotalNumber) {
    this.rootView = rootView;
    this.constantSumContainer = constantSumContainer;
    this.mainContainer = mainContainer;
    this.scrollView = scrollView;
    this.tvTotalNumber = tvTotalNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConstantSumViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent but not attached, so layout params come from parent while the
    // returned view stays the item root that bind expects.
    View root = inflater.inflate(R.layout.item_constant_sum_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConstantSumViewHolderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.constant_sum_container;
      LinearLayout constantSumContainer = ViewBindings.findChildViewById(rootView, id);
      if (constantSumContainer == null) {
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

      // This is the last lookup, so its ID is reported only when the three views before it were
      // all found.
      id = R.id.tv_totalNumber;
      TextView tvTotalNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalNumber == null) {
        break missingId;
      }

      return new ItemConstantSumViewHolderBinding((ConstraintLayout) rootView,
          constantSumContainer, mainContainer, scrollView, tvTotalNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
