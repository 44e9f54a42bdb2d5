/*
 * Binds the rank-order question layout, exposing a rounded main container, a LinearLayout
 * container, a reset Button and a scroll view, all required. inflate turns the layout resource
 * into a view tree and calls bind. bind resolves the four children by id, throws on the first one
 * missing, and otherwise builds the binding through the private constructor, so callers never see
 * a null field.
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

public final class ItemRankOrderViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MTKRoundCornerLayout mainContainer;

  @NonNull
  public final LinearLayout rankOrderContainer;

  @NonNull
  public final Button resetButton;

  @NonNull
  public final ScrollView scrollView;

  private ItemRankOrderViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull MTKRoundCornerLayout mainContainer, @NonNull LinearLayout rankOrderContainer,
      @NonNull Button resetButton, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.mainContainer = mainContainer;
    this.rankOrderContainer = rankOrderContainer;
    this.resetButton = resetButton;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * parent is passed to inflation with false, so it only provides layout params. The root joins
   * parent afterwards when attachToParent is true, and a null parent then fails at addView.
   */
  @NonNull
  public static ItemRankOrderViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_rank_order_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRankOrderViewHolderBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error message.
    int id;
    // Order matters for the message: when main_container and reset_button are both absent, the
    // exception names main_container because it is checked first.
    missingId: {
      id = R.id.main_container;
      MTKRoundCornerLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.rank_order_container;
      LinearLayout rankOrderContainer = ViewBindings.findChildViewById(rootView, id);
      if (rankOrderContainer == null) {
        break missingId;
      }

      id = R.id.reset_button;
      Button resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout, even with every child
      // present.
      return new ItemRankOrderViewHolderBinding((ConstraintLayout) rootView, mainContainer,
          rankOrderContainer, resetButton, scrollView);
    }
    // Reached only via break; id still holds the lookup that failed, and its resource name becomes
    // part of the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
