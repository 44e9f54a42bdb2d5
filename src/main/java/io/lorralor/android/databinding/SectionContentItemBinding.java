/*
 * Wraps a list-item style layout whose root is a LinearLayout, holding four child views. inflate
 * builds the tree, attaching it to the parent only when asked, and always hands the result to
 * bind. bind finds each child in a fixed order and either throws on the first missing id or
 * returns a new holder with all references set. The holder keeps no state beyond these final
 * references.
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
import io.lorralor.android.custom.widget.LorralorTextView;

public final class SectionContentItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView clockIcon;

  @NonNull
  public final LorralorTextView itemText;

  @NonNull
  public final ImageView selectionIcon;

  /**
   * A LinearLayout separate from the root. It is found by its own id and is not the same object
   * that getRoot returns.
   */
  @NonNull
  public final LinearLayout slotLl;

  private SectionContentItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView clockIcon,
      @NonNull LorralorTextView itemText, @NonNull ImageView selectionIcon,
      @NonNull LinearLayout slotLl) {
    this.rootView = rootView;
    this.clockIcon = clockIcon;
    this.itemText = itemText;
    this.selectionIcon = selectionIcon;
    this.slotLl = slotLl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * If attachToParent is true with a null parent, the addView call throws a NullPointerException.
   */
  @NonNull
  public static SectionContentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is added to the parent by hand after inflation, so the inflated view, not the
    // parent, is what gets bound.
    View root = inflater.inflate(R.layout.section_content_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionContentItemBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // The lookups run in a fixed order: clock_icon, item_text, selection_icon, slot_ll. The first
    // one that returns null ends the block, and its id is the one named in the error.
    missingId: {
      id = R.id.clock_icon;
      ImageView clockIcon = ViewBindings.findChildViewById(rootView, id);
      if (clockIcon == null) {
        break missingId;
      }

      id = R.id.item_text;
      LorralorTextView itemText = ViewBindings.findChildViewById(rootView, id);
      if (itemText == null) {
        break missingId;
      }

      id = R.id.selection_icon;
      ImageView selectionIcon = ViewBindings.findChildViewById(rootView, id);
      if (selectionIcon == null) {
        break missingId;
      }

      id = R.id.slot_ll;
      LinearLayout slotLl = ViewBindings.findChildViewById(rootView, id);
      if (slotLl == null) {
        break missingId;
      }

      // The root cast happens only after all four children were found. A root that is not a
      // LinearLayout throws ClassCastException.
      return new SectionContentItemBinding((LinearLayout) rootView, clockIcon, itemText,
          selectionIcon, slotLl);
    }
    // The failing id is resolved to its resource name so the message reads as a name rather than a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
