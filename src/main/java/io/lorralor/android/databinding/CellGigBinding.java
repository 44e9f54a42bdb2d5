/*
 * Binds the seven required views of the cell_gig layout, held in a FrameLayout root, to public
 * final fields. Each view is resolved by id in bind, which inflate calls after building the tree.
 * The private constructor is reached only once every lookup succeeds, so a CellGigBinding never
 * holds a null view. A missing id instead produces a NullPointerException that names it.
 */
package io.lorralor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.android.R;
import io.lorralor.android.custom.widget.MTKCurrencyLabel;
import io.lorralor.android.custom.widget.LorralorTextView;
import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;
import io.lorralor.sdk.common.custom.widget.MTKTagTextView;

public final class CellGigBinding implements ViewBinding {
  /**
   * Private and returned typed as FrameLayout by getRoot; it is the view passed to bind, not the
   * result of a lookup.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MTKRoundCornerLayout bgContainer;

  @NonNull
  public final LinearLayout foregroundContainer;

  @NonNull
  public final MTKCurrencyLabel gigCurrencyLabel;

  @NonNull
  public final MTKTagTextView gigListBadge;

  @NonNull
  public final LorralorTextView gigListTitle;

  /**
   * Both column fields are plain LinearLayout, so any LinearLayout or subclass carrying the
   * matching id satisfies the lookup.
   */
  @NonNull
  public final LinearLayout taskCol1;

  @NonNull
  public final LinearLayout taskCol2;

  private CellGigBinding(@NonNull FrameLayout rootView,
      @NonNull MTKRoundCornerLayout bgContainer, @NonNull LinearLayout foregroundContainer,
      @NonNull MTKCurrencyLabel gigCurrencyLabel, @NonNull MTKTagTextView gigListBadge,
      @NonNull LorralorTextView gigListTitle, @NonNull LinearLayout taskCol1,
      @NonNull LinearLayout taskCol2) {
    this.rootView = rootView;
    this.bgContainer = bgContainer;
    this.foregroundContainer = foregroundContainer;
    this.gigCurrencyLabel = gigCurrencyLabel;
    this.gigListBadge = gigListBadge;
    this.gigListTitle = gigListTitle;
    this.taskCol1 = taskCol1;
    this.taskCol2 = taskCol2;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellGigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly. The root is added to parent below only when
    // attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.cell_gig, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellGigBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups go in field order and stop at the first miss. If gig_list_badge is missing,
      // bg_container, foreground_container and gig_currency_label are found first, then the
      // exception names gig_list_badge and neither the title nor the columns are checked.
      id = R.id.bg_container;
      MTKRoundCornerLayout bgContainer = ViewBindings.findChildViewById(rootView, id);
      if (bgContainer == null) {
        break missingId;
      }

      id = R.id.foreground_container;
      LinearLayout foregroundContainer = ViewBindings.findChildViewById(rootView, id);
      if (foregroundContainer == null) {
        break missingId;
      }

      id = R.id.gig_currency_label;
      MTKCurrencyLabel gigCurrencyLabel = ViewBindings.findChildViewById(rootView, id);
      if (gigCurrencyLabel == null) {
        break missingId;
      }

      id = R.id.gig_list_badge;
      MTKTagTextView gigListBadge = ViewBindings.findChildViewById(rootView, id);
      if (gigListBadge == null) {
        break missingId;
      }

      id = R.id.gig_list_title;
      LorralorTextView gigListTitle = ViewBindings.findChildViewById(rootView, id);
      if (gigListTitle == null) {
        break missingId;
      }

      id = R.id.task_col1;
      LinearLayout taskCol1 = ViewBindings.findChildViewById(rootView, id);
      if (taskCol1 == null) {
        break missingId;
      }

      id = R.id.task_col2;
      LinearLayout taskCol2 = ViewBindings.findChildViewById(rootView, id);
      if (taskCol2 == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new CellGigBinding((FrameLayout) rootView, bgContainer, foregroundContainer,
          gigCurrencyLabel, gigListBadge, gigListTitle, taskCol1, taskCol2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
