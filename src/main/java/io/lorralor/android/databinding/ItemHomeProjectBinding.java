/*
 * Binds the home project card: inflate builds item_home_project without attaching it, attaches it
 * to parent only on request, and passes the root to bind. bind resolves seven required views by
 * id, in field order, and either returns an immutable holder of all of them or throws naming the
 * first id it could not find. Holders are created only through bind, so every public field of a
 * returned instance refers to a view that exists in the layout.
 */
package io.lorralor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.android.R;
import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;
import io.lorralor.sdk.common.custom.widget.LorralorTextView;

public final class ItemHomeProjectBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given view to LinearLayout, so any other root type throws
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MTKRoundCornerLayout homeProjectCell;

  @NonNull
  public final ImageView ivProjectProgress;

  @NonNull
  public final LorralorTextView tvProjectDate;

  @NonNull
  public final LorralorTextView tvProjectProgress;

  /**
   * Despite its name, this holds an MTKRoundCornerLayout container; the status text itself is
   * tvProjectStatusText.
   */
  @NonNull
  public final MTKRoundCornerLayout tvProjectStatus;

  @NonNull
  public final LorralorTextView tvProjectStatusText;

  @NonNull
  public final LorralorTextView tvProjectTitle;

  /**
   * Private, so no holder can exist with a view that failed lookup.
   */
  private ItemHomeProjectBinding(@NonNull LinearLayout rootView,
      @NonNull MTKRoundCornerLayout homeProjectCell, @NonNull ImageView ivProjectProgress,
      @NonNull LorralorTextView tvProjectDate, @NonNull LorralorTextView tvProjectProgress,
      @NonNull MTKRoundCornerLayout tvProjectStatus, @NonNull LorralorTextView tvProjectStatusText,
      @NonNull LorralorTextView tvProjectTitle) {
    this.rootView = rootView;
    this.homeProjectCell = homeProjectCell;
    this.ivProjectProgress = ivProjectProgress;
    this.tvProjectDate = tvProjectDate;
    this.tvProjectProgress = tvProjectProgress;
    this.tvProjectStatus = tvProjectStatus;
    this.tvProjectStatusText = tvProjectStatusText;
    this.tvProjectTitle = tvProjectTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeProjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null, or addView throws before bind runs.
    View root = inflater.inflate(R.layout.item_home_project, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeProjectBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // Each lookup overwrites id before it runs, so when the block exits early id holds exactly the
    // view that was not found, e.g. tv_project_status if the first four succeed.
    missingId: {
      id = R.id.home_project_cell;
      MTKRoundCornerLayout homeProjectCell = ViewBindings.findChildViewById(rootView, id);
      if (homeProjectCell == null) {
        break missingId;
      }

      id = R.id.iv_project_progress;
      ImageView ivProjectProgress = ViewBindings.findChildViewById(rootView, id);
      if (ivProjectProgress == null) {
        break missingId;
      }

      id = R.id.tv_project_date;
      LorralorTextView tvProjectDate = ViewBindings.findChildViewById(rootView, id);
      if (tvProjectDate == null) {
        break missingId;
      }

      id = R.id.tv_project_progress;
      LorralorTextView tvProjectProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProjectProgress == null) {
        break missingId;
      }

      id = R.id.tv_project_status;
      MTKRoundCornerLayout tvProjectStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvProjectStatus == null) {
        break missingId;
      }

      id = R.id.tv_project_status_text;
      LorralorTextView tvProjectStatusText = ViewBindings.findChildViewById(rootView, id);
      if (tvProjectStatusText == null) {
        break missingId;
      }

      id = R.id.tv_project_title;
      LorralorTextView tvProjectTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvProjectTitle == null) {
        break missingId;
      }

      return new ItemHomeProjectBinding((LinearLayout) rootView, homeProjectCell, ivProjectProgress,
          tvProjectDate, tvProjectProgress, tvProjectStatus, tvProjectStatusText, tvProjectTitle);
    }
    // Reported as a NullPointerException carrying the id's full resource name, such as
    // "<package>:id/tv_project_title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
