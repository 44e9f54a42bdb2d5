/*
 * Wraps an inflated section header layout so callers reach its title view through a typed field
 * instead of a lookup. inflate builds the view tree without attaching it, adds it to the parent
 * only when asked, then passes the root to bind. bind finds the title child, casts the root to
 * RelativeLayout and fails with a NullPointerException naming the id when the title is absent.
 */
package io.lorralor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.android.R;
import io.lorralor.android.custom.widget.LorralorTextView;

/**
 * Binds the section header layout, whose root must be a RelativeLayout holding a LorralorTextView
 * with id section_header_title.
 */
public final class SectionHeaderScheduleSelectionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LorralorTextView sectionHeaderTitle;

  private SectionHeaderScheduleSelectionBinding(@NonNull RelativeLayout rootView,
      @NonNull LorralorTextView sectionHeaderTitle) {
    this.rootView = rootView;
    this.sectionHeaderTitle = sectionHeaderTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionHeaderScheduleSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and calling addView afterwards makes the returned root the inflated view
    // itself rather than the parent; with attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.section_header_schedule_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionHeaderScheduleSelectionBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labeled block skips the return and falls through to the throw, with id
    // still holding the id whose lookup failed.
    missingId: {
      id = R.id.section_header_title;
      LorralorTextView sectionHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionHeaderTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout.
      return new SectionHeaderScheduleSelectionBinding((RelativeLayout) rootView, sectionHeaderTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
