/*
 * Binds the child views of the section_item_view layout to typed final fields under an
 * MTKRoundCornerLayout root. The inflate method inflates the layout detached, optionally adds it
 * to the parent, and calls bind. bind looks up three views by ID, takes sectionPanel directly from
 * the root, and throws naming the first view it cannot find.
 */
package io.lorralor.android.lorralor_android_forum_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.android.lorralor_android_forum_sdk.R;
import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;
import io.lorralor.sdk.common.custom.widget.MTKTagTextView;

public final class SectionItemViewBinding implements ViewBinding {
  @NonNull
  private final MTKRoundCornerLayout rootView;

  @NonNull
  public final TextView sectionDesc;

  /**
   * The same object as rootView; see bind.
   */
  @NonNull
  public final MTKRoundCornerLayout sectionPanel;

  @NonNull
  public final MTKTagTextView sectionPostCount;

  @NonNull
  public final TextView sectionTitle;

  private SectionItemViewBinding(@NonNull MTKRoundCornerLayout rootView,
      @NonNull TextView sectionDesc, @NonNull MTKRoundCornerLayout sectionPanel,
      @NonNull MTKTagTextView sectionPostCount, @NonNull TextView sectionTitle) {
    this.rootView = rootView;
    this.sectionDesc = sectionDesc;
    this.sectionPanel = sectionPanel;
    this.sectionPostCount = sectionPostCount;
    this.sectionTitle = sectionTitle;
  }

  @Override
  @NonNull
  public MTKRoundCornerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters to the inflater; attaching is done by addView below
    // and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.section_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionItemViewBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first so a missing view can be named in the exception.
    int id;
    // If section_post_count were missing, id would hold section_post_count at the break, so that
    // name would be reported even if section_title were also absent.
    missingId: {
      id = R.id.section_desc;
      TextView sectionDesc = ViewBindings.findChildViewById(rootView, id);
      if (sectionDesc == null) {
        break missingId;
      }

      // The panel is the root itself. findChildViewById searches only descendants and would never
      // return the root, so the root is cast instead. No id is set because this step cannot fail
      // by lookup, though a root of another type throws ClassCastException here.
      MTKRoundCornerLayout sectionPanel = (MTKRoundCornerLayout) rootView;

      id = R.id.section_post_count;
      MTKTagTextView sectionPostCount = ViewBindings.findChildViewById(rootView, id);
      if (sectionPostCount == null) {
        break missingId;
      }

      id = R.id.section_title;
      TextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitle == null) {
        break missingId;
      }

      return new SectionItemViewBinding((MTKRoundCornerLayout) rootView, sectionDesc, sectionPanel,
          sectionPostCount, sectionTitle);
    }
    // getResourceName converts the stored ID into a "package:id/entry" name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
