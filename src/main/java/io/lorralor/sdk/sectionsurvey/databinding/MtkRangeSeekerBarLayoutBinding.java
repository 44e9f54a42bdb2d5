/*
 * Binds the mtk_range_seeker_bar_layout layout, whose root is a LinearLayout rather than a
 * ConstraintLayout. It exposes a seek bar, three text labels and three LinearLayout containers.
 * inflate builds the tree and hands it to bind. bind finds the seven children in alphabetical
 * field order and either returns a complete binding or throws a NullPointerException naming the
 * first id not found.
 */
package io.lorralor.sdk.sectionsurvey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.sdk.sectionsurvey.R;

public final class MtkRangeSeekerBarLayoutBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because getRoot returns it directly, so the layout's top view must stay
   * a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dotLayout;

  @NonNull
  public final TextView highLabel;

  @NonNull
  public final TextView lowLabel;

  @NonNull
  public final TextView middleLabel;

  @NonNull
  public final LinearLayout numLayout;

  @NonNull
  public final AppCompatSeekBar seekBar;

  @NonNull
  public final LinearLayout seekerBarContainer;

  /**
   * Private: only bind constructs this, after all seven lookups succeed, so no field can be null.
   */
  private MtkRangeSeekerBarLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dotLayout, @NonNull TextView highLabel, @NonNull TextView lowLabel,
      @NonNull TextView middleLabel, @NonNull LinearLayout numLayout,
      @NonNull AppCompatSeekBar seekBar, @NonNull LinearLayout seekerBarContainer) {
    this.rootView = rootView;
    this.dotLayout = dotLayout;
    this.highLabel = highLabel;
    this.lowLabel = lowLabel;
    this.middleLabel = middleLabel;
    this.numLayout = numLayout;
    this.seekBar = seekBar;
    this.seekerBarContainer = seekerBarContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtkRangeSeekerBarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach off makes root the layout's own LinearLayout; inflating with attach on
    // would return parent and break the cast in bind.
    View root = inflater.inflate(R.layout.mtk_range_seeker_bar_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtkRangeSeekerBarLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each id is assigned before its lookup, so a break leaves id naming the missing view.
    // Example: if dot_layout through num_layout are present but seek_bar is absent, the message
    // names seek_bar, and seeker_bar_container is never searched.
    missingId: {
      id = R.id.dot_layout;
      LinearLayout dotLayout = ViewBindings.findChildViewById(rootView, id);
      if (dotLayout == null) {
        break missingId;
      }

      id = R.id.high_label;
      TextView highLabel = ViewBindings.findChildViewById(rootView, id);
      if (highLabel == null) {
        break missingId;
      }

      id = R.id.low_label;
      TextView lowLabel = ViewBindings.findChildViewById(rootView, id);
      if (lowLabel == null) {
        break missingId;
      }

      id = R.id.middle_label;
      TextView middleLabel = ViewBindings.findChildViewById(rootView, id);
      if (middleLabel == null) {
        break missingId;
      }

      id = R.id.num_layout;
      LinearLayout numLayout = ViewBindings.findChildViewById(rootView, id);
      if (numLayout == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      // seekBar must be an AppCompatSeekBar or a subclass in the layout; a plain framework SeekBar
      // with this id would fail the assignment.
      AppCompatSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.seeker_bar_container;
      // findChildViewById skips rootView itself, so seeker_bar_container must be a descendant of
      // the root; putting this id on the root would end in the missing-id exception.
      LinearLayout seekerBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (seekerBarContainer == null) {
        break missingId;
      }

      // The cast needs the root to be a LinearLayout, matching getRoot's return type; the children
      // follow the constructor's order.
      return new MtkRangeSeekerBarLayoutBinding((LinearLayout) rootView, dotLayout, highLabel,
          lowLabel, middleLabel, numLayout, seekBar, seekerBarContainer);
    }
    // getResourceName turns the failing int id into a package:id/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
