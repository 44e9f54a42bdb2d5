/*
 * Wraps a small section layout with a LinearLayout root. It offers two entry points: inflate
 * builds the view tree from the layout resource and then calls bind, while bind accepts an
 * existing tree. bind finds the four children in a fixed order and throws, naming the first
 * missing id, before any instance exists. Instances only store the root and the found children.
 */
package io.lorralor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.android.R;
import io.lorralor.android.custom.widget.LorralorTextView;

public final class SectionBuildProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LorralorTextView content;

  @NonNull
  public final LorralorTextView percent;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final LorralorTextView screenName;

  /**
   * Only reachable from bind, so every field is non-null once an instance exists.
   */
  private SectionBuildProfileBinding(@NonNull LinearLayout rootView,
      @NonNull LorralorTextView content, @NonNull LorralorTextView percent,
      @NonNull ProgressBar progress, @NonNull LorralorTextView screenName) {
    this.rootView = rootView;
    this.content = content;
    this.percent = percent;
    this.progress = progress;
    this.screenName = screenName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * If attachToParent is true, parent must be non-null, or the addView call throws a
   * NullPointerException.
   */
  @NonNull
  public static SectionBuildProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and then adding the view by hand makes the returned root
    // the inflated view itself. Passing parent still lets its layout parameters apply to that
    // root.
    View root = inflater.inflate(R.layout.section_build_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionBuildProfileBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // A failed check breaks to the throw below, with id holding the id that failed. For example,
    // if percent and progress are both absent, percent is reported.
    missingId: {
      id = R.id.content;
      LorralorTextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.percent;
      LorralorTextView percent = ViewBindings.findChildViewById(rootView, id);
      if (percent == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.screen_name;
      LorralorTextView screenName = ViewBindings.findChildViewById(rootView, id);
      if (screenName == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root. Any other root class throws ClassCastException here,
      // after all child lookups have passed.
      return new SectionBuildProfileBinding((LinearLayout) rootView, content, percent, progress,
          screenName);
    }
    // The numeric id is resolved to its resource name for the message before the exception is
    // thrown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
