/*
 * Holds typed references to the six required children of the cell_build_profile_pack_cell layout,
 * rooted in a ConstraintLayout. inflate creates the view tree and hands it to bind, which can also
 * be used on its own with an existing view. bind resolves each child by id in a fixed order and
 * builds the instance through the private constructor, so every public field is non-null once an
 * instance exists. Any missing child stops the binding with an exception instead of giving a
 * partly filled object.
 */
package io.lorralor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.android.R;
import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;
import io.lorralor.sdk.common.custom.widget.MTKTagTextView;

public final class CellBuildProfilePackCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MTKTagTextView completedMark;

  @NonNull
  public final TextView descText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final MTKRoundCornerLayout mainContainer;

  @NonNull
  public final MTKTagTextView newMark;

  @NonNull
  public final TextView packTitle;

  private CellBuildProfilePackCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull MTKTagTextView completedMark, @NonNull TextView descText,
      @NonNull ImageView iconImage, @NonNull MTKRoundCornerLayout mainContainer,
      @NonNull MTKTagTextView newMark, @NonNull TextView packTitle) {
    this.rootView = rootView;
    this.completedMark = completedMark;
    this.descText = descText;
    this.iconImage = iconImage;
    this.mainContainer = mainContainer;
    this.newMark = newMark;
    this.packTitle = packTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The layout is always inflated with attachToRoot false, so the parent only supplies layout
   * parameters. Attaching is then done by addView when attachToParent is true, which requires
   * parent to be non-null in that case.
   */
  @NonNull
  public static CellBuildProfilePackCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cell_build_profile_pack_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellBuildProfilePackCellBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run in this order and stop at the first miss. For example, if desc_text and
      // new_mark are both absent, completed_mark is found, desc_text fails, and the exception
      // names desc_text; new_mark is never checked.
      id = R.id.completed_mark;
      MTKTagTextView completedMark = ViewBindings.findChildViewById(rootView, id);
      if (completedMark == null) {
        break missingId;
      }

      id = R.id.desc_text;
      TextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      id = R.id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.main_container;
      MTKRoundCornerLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.new_mark;
      MTKTagTextView newMark = ViewBindings.findChildViewById(rootView, id);
      if (newMark == null) {
        break missingId;
      }

      id = R.id.pack_title;
      TextView packTitle = ViewBindings.findChildViewById(rootView, id);
      if (packTitle == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout; otherwise this cast throws ClassCastException
      // even though every child was found.
      return new CellBuildProfilePackCellBinding((ConstraintLayout) rootView, completedMark,
          descText, iconImage, mainContainer, newMark, packTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
