/*
 * Binds the item_wheel_view_holder layout, giving typed access to llWheel, mainContainer,
 * scrollView and the tvAnswer text view beneath a ConstraintLayout root. inflate creates the tree
 * and passes it to bind. bind searches for the four children in that order and stops at the first
 * absent one, throwing with its resource name. Callers should not keep a binding across a
 * re-inflation, because the fields refer to the exact views of one tree.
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
import io.lorralor.sdk.common.custom.widget.LorralorTextView;
import io.lorralor.sdk.sectionsurvey.R;

public final class ItemWheelViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llWheel;

  @NonNull
  public final MTKRoundCornerLayout mainContainer;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LorralorTextView tvAnswer;

  private ItemWheelViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llWheel, @NonNull MTKRoundCornerLayout mainContainer,
      @NonNull ScrollView scrollView, @NonNull LorralorTextView tvAnswer) {
    this.rootView = rootView;
    this.llWheel = llWheel;
    this.mainContainer = mainContainer;
    this.scrollView = scrollView;
    this.tvAnswer = tvAnswer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWheelViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The flag is false so the inflater returns the layout's own root, which bind then casts and
    // searches; attaching happens separately below.
    View root = inflater.inflate(R.layout.item_wheel_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWheelViewHolderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in field order, so with both ll_wheel and tv_answer missing, the error names
      // ll_wheel because the first break wins.
      id = R.id.ll_wheel;
      LinearLayout llWheel = ViewBindings.findChildViewById(rootView, id);
      if (llWheel == null) {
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

      id = R.id.tv_answer;
      // tvAnswer is typed to the SDK's own text view class, so a plain TextView with this id in
      // the layout fails the assignment with ClassCastException.
      LorralorTextView tvAnswer = ViewBindings.findChildViewById(rootView, id);
      if (tvAnswer == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed; the four children are passed
      // in constructor order.
      return new ItemWheelViewHolderBinding((ConstraintLayout) rootView, llWheel, mainContainer,
          scrollView, tvAnswer);
    }
    // id still holds the lookup that failed, because no later assignment runs after a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
