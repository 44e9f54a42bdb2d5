/*
 * Binds the range question layout, holding a control container, a rounded main container, a scroll
 * view and an MTKRangeSeekBarLayout as final fields. inflate creates the view tree from the layout
 * resource and hands it to bind. bind fetches the four children by id, stops at the first absent
 * one with an exception, and otherwise constructs the binding so every field is non-null.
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
import io.lorralor.sdk.sectionsurvey.custom.MTKRangeSeekBarLayout;

public final class ItemRangeViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout controlContainer;

  @NonNull
  public final MTKRoundCornerLayout mainContainer;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final MTKRangeSeekBarLayout seekBarLayout;

  private ItemRangeViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout controlContainer, @NonNull MTKRoundCornerLayout mainContainer,
      @NonNull ScrollView scrollView, @NonNull MTKRangeSeekBarLayout seekBarLayout) {
    this.rootView = rootView;
    this.controlContainer = controlContainer;
    this.mainContainer = mainContainer;
    this.scrollView = scrollView;
    this.seekBarLayout = seekBarLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The layout is inflated with false so parent only supplies layout params, then added by hand if
   * attachToParent is true. parent must be non-null in that case, since addView is called on it.
   */
  @NonNull
  public static ItemRangeViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_range_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRangeViewHolderBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error message.
    int id;
    // The first missing view in this order is the one named: with control_container and
    // seek_bar_layout both gone, the message cites control_container.
    missingId: {
      id = R.id.control_container;
      LinearLayout controlContainer = ViewBindings.findChildViewById(rootView, id);
      if (controlContainer == null) {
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

      id = R.id.seek_bar_layout;
      MTKRangeSeekBarLayout seekBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (seekBarLayout == null) {
        break missingId;
      }

      // The cast fails with ClassCastException for a root that is not a ConstraintLayout, even
      // though every child was found.
      return new ItemRangeViewHolderBinding((ConstraintLayout) rootView, controlContainer,
          mainContainer, scrollView, seekBarLayout);
    }
    // Only a break reaches this point; id holds the failed lookup, turned into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
