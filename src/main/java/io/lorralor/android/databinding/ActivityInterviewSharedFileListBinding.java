/*
 * Binds the two required views of the activity_interview_shared_file_list layout, a navigation bar
 * and an image pager, to typed fields. inflate builds the tree, attaches it to parent if asked,
 * then calls bind. bind finds each child by id in a fixed order and throws, naming the first id it
 * could not find.
 */
package io.lorralor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.android.R;
import io.lorralor.android.custom.ImageListViewPager;
import io.lorralor.sdk.common.custom.widget.MTKNavigationBarLayout;

public final class ActivityInterviewSharedFileListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MTKNavigationBarLayout toolbar;

  @NonNull
  public final ImageListViewPager viewPager;

  private ActivityInterviewSharedFileListBinding(@NonNull ConstraintLayout rootView,
      @NonNull MTKNavigationBarLayout toolbar, @NonNull ImageListViewPager viewPager) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInterviewSharedFileListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInterviewSharedFileListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses parent only for LayoutParams; attaching happens below, so the return value is always
    // the layout's root.
    View root = inflater.inflate(R.layout.activity_interview_shared_file_list, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInterviewSharedFileListBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // toolbar is looked up before view_pager, so if both are missing only toolbar is named.
    missingId: {
      id = R.id.toolbar;
      MTKNavigationBarLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ImageListViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, after both lookups
      // succeed.
      return new ActivityInterviewSharedFileListBinding((ConstraintLayout) rootView, toolbar,
          viewPager);
    }
    // Only reached by a break, with id holding the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
