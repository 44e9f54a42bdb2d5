/*
 * Wraps one constant-sum cell. inflate creates it from R.layout.item_constant_sum_cell, and bind
 * collects the number input, the prefix and suffix texts, and their text container into final
 * fields. The root is also exposed as itemConstantSum, so getRoot and that field return the same
 * ConstraintLayout. Lookups run in a fixed order and stop at the first absent view, which bind
 * reports by resource name in a NullPointerException.
 */
package io.lorralor.sdk.sectionsurvey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.sdk.common.custom.widget.MTKEditText;
import io.lorralor.sdk.common.custom.widget.LorralorTextView;
import io.lorralor.sdk.sectionsurvey.R;

public final class ItemConstantSumCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed MTKEditText, so the view under ev_number must have that type, or bind fails with a
   * ClassCastException.
   */
  @NonNull
  public final MTKEditText evNumber;

  @NonNull
  public final ConstraintLayout itemConstantSum;

  @NonNull
  public final LinearLayout llTextContainer;

  @NonNull
  public final TextView tvPrefix;

  @NonNull
  public final LorralorTextView tvSuffix;

  private ItemConstantSumCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull MTKEditText evNumber, @NonNull ConstraintLayout itemConstantSum,
      @NonNull LinearLayout llTextContainer, @NonNull TextView tvPrefix,
      @NonNull LorralorTextView tvSuffix) {
    this.rootView = rootView;
    this.evNumber = evNumber;
    this.itemConstantSum = itemConstantSum;
    this.llTextContainer = llTextContainer;
    this.tvPrefix = tvPrefix;
    this.tvSuffix = tvSuffix;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConstantSumCellBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root keeps no container layout params until a caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemConstantSumCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_constant_sum_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConstantSumCellBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.ev_number;
      MTKEditText evNumber = ViewBindings.findChildViewById(rootView, id);
      if (evNumber == null) {
        break missingId;
      }

      // There is no lookup here, because the cell's root is taken as itemConstantSum. id is not
      // updated, so a root that is not a ConstraintLayout fails with a ClassCastException rather
      // than through the missing-view path below.
      ConstraintLayout itemConstantSum = (ConstraintLayout) rootView;

      id = R.id.ll_text_container;
      LinearLayout llTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (llTextContainer == null) {
        break missingId;
      }

      id = R.id.tv_prefix;
      TextView tvPrefix = ViewBindings.findChildViewById(rootView, id);
      if (tvPrefix == null) {
        break missingId;
      }

      id = R.id.tv_suffix;
      LorralorTextView tvSuffix = ViewBindings.findChildViewById(rootView, id);
      if (tvSuffix == null) {
        break missingId;
      }

      return new ItemConstantSumCellBinding((ConstraintLayout) rootView, evNumber,
          itemConstantSum, llTextContainer, tvPrefix, tvSuffix);
    }
    // id still holds the last ID tried. For example, if ll_text_container was found but tv_prefix
    // was not, the message names tv_prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
