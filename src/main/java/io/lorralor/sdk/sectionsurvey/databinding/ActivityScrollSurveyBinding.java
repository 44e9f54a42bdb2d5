/*
 * Binds the scrolling survey screen: a confirm button, a survey navigation bar, a RecyclerView
 * cell list, a toolbar layout, a ViewPager2 and the ConstraintLayout root. inflate reads the
 * layout and passes the root to bind. bind finds the five children by ID in a fixed order and
 * throws a NullPointerException naming the first one that is absent. The root is exposed twice,
 * through getRoot and through the viewRoot field.
 */
package io.lorralor.sdk.sectionsurvey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import io.lorralor.sdk.common.custom.widget.MTKConfirmButton;
import io.lorralor.sdk.common.custom.widget.MTKNavigationBarLayout;
import io.lorralor.sdk.sectionsurvey.R;
import io.lorralor.sdk.sectionsurvey.ui.MTKSurveyNavigationBar;

public final class ActivityScrollSurveyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MTKConfirmButton btnConfirm;

  @NonNull
  public final MTKSurveyNavigationBar navigationButtons;

  @NonNull
  public final RecyclerView rvCellList;

  @NonNull
  public final MTKNavigationBarLayout toolbarLayout;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * The same object as rootView. bind assigns it from the root by cast, not from a child lookup,
   * so this field and getRoot return one view.
   */
  @NonNull
  public final ConstraintLayout viewRoot;

  private ActivityScrollSurveyBinding(@NonNull ConstraintLayout rootView,
      @NonNull MTKConfirmButton btnConfirm, @NonNull MTKSurveyNavigationBar navigationButtons,
      @NonNull RecyclerView rvCellList, @NonNull MTKNavigationBarLayout toolbarLayout,
      @NonNull ViewPager2 viewPager, @NonNull ConstraintLayout viewRoot) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.navigationButtons = navigationButtons;
    this.rvCellList = rvCellList;
    this.toolbarLayout = toolbarLayout;
    this.viewPager = viewPager;
    this.viewRoot = viewRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScrollSurveyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the caller must place getRoot into a hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScrollSurveyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false builds the root's layout params from parent's type without
    // attaching. Attachment happens only through addView, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_scroll_survey, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScrollSurveyBinding bind(@NonNull View rootView) {
    // Leaves the block with the first ID that has no matching child view.
    int id;
    missingId: {
      // The check order decides the error. If btn_confirm and view_pager are both absent, the
      // message names btn_confirm.
      id = R.id.btn_confirm;
      MTKConfirmButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.navigation_buttons;
      MTKSurveyNavigationBar navigationButtons = ViewBindings.findChildViewById(rootView, id);
      if (navigationButtons == null) {
        break missingId;
      }

      id = R.id.rv_cell_list;
      RecyclerView rvCellList = ViewBindings.findChildViewById(rootView, id);
      if (rvCellList == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      MTKNavigationBarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root's own ID is not searched for, since findChildViewById only looks below the view
      // it is given. The root is cast instead, and a root that is not a ConstraintLayout fails
      // with a ClassCastException.
      ConstraintLayout viewRoot = (ConstraintLayout) rootView;

      // rootView is passed twice, once as the binding root and once as viewRoot, which is why the
      // two fields hold the same object.
      return new ActivityScrollSurveyBinding((ConstraintLayout) rootView, btnConfirm,
          navigationButtons, rvCellList, toolbarLayout, viewPager, viewRoot);
    }
    // id holds the ID that failed. Its package:type/entry name ends the exception message, for
    // example with id/rv_cell_list when the list is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
