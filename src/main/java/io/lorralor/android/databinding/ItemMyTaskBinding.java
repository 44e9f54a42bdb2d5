/*
 * Binds the views of the item_my_task layout so callers can reach its divider, four icons, three
 * nested LinearLayouts and four TextViews through typed final fields instead of repeated lookups.
 * Callers either use inflate, which builds the view tree and hands it to bind, or call bind
 * directly on a tree they already have. bind resolves every child id before it calls the private
 * constructor, so a returned instance never holds a null view.
 */
package io.lorralor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.android.R;

public final class ItemMyTaskBinding implements ViewBinding {
  /**
   * Root of the layout; bind casts the view it is given to LinearLayout, so binding a tree whose
   * top view is another type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView ivDurationIcon;

  @NonNull
  public final ImageView ivStatusIcon;

  @NonNull
  public final ImageView ivSubIcon;

  @NonNull
  public final ImageView ivTaskTypeIcon;

  @NonNull
  public final LinearLayout llMainContainer;

  @NonNull
  public final LinearLayout llStatusContainer;

  @NonNull
  public final LinearLayout llTaskInfo;

  @NonNull
  public final TextView tvStatusDescription;

  @NonNull
  public final TextView tvTaskInfo;

  @NonNull
  public final TextView tvTaskInfoSub;

  @NonNull
  public final TextView tvTaskType;

  /**
   * Only reachable from bind, which has already checked each argument for null.
   */
  private ItemMyTaskBinding(@NonNull LinearLayout rootView, @NonNull View divider,
      @NonNull ImageView ivDurationIcon, @NonNull ImageView ivStatusIcon,
      @NonNull ImageView ivSubIcon, @NonNull ImageView ivTaskTypeIcon,
      @NonNull LinearLayout llMainContainer, @NonNull LinearLayout llStatusContainer,
      @NonNull LinearLayout llTaskInfo, @NonNull TextView tvStatusDescription,
      @NonNull TextView tvTaskInfo, @NonNull TextView tvTaskInfoSub, @NonNull TextView tvTaskType) {
    this.rootView = rootView;
    this.divider = divider;
    this.ivDurationIcon = ivDurationIcon;
    this.ivStatusIcon = ivStatusIcon;
    this.ivSubIcon = ivSubIcon;
    this.ivTaskTypeIcon = ivTaskTypeIcon;
    this.llMainContainer = llMainContainer;
    this.llStatusContainer = llStatusContainer;
    this.llTaskInfo = llTaskInfo;
    this.tvStatusDescription = tvStatusDescription;
    this.tvTaskInfo = tvTaskInfo;
    this.tvTaskInfoSub = tvTaskInfoSub;
    this.tvTaskType = tvTaskType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMyTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the parent is used only to build
    // the root's layout params; adding the view is a separate step below.
    View root = inflater.inflate(R.layout.item_my_task, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMyTaskBinding bind(@NonNull View rootView) {
    // Holds the id of the view being looked up; it is set before each search so that, when a break
    // leaves the labelled block, it names the first child that was missing.
    int id;
    missingId: {
      id = R.id.divider;
      // findChildViewById searches the descendants of rootView; the lookups run in field order, so
      // when several ids are absent only the first one in this order is reported.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.iv_duration_icon;
      ImageView ivDurationIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDurationIcon == null) {
        break missingId;
      }

      id = R.id.iv_status_icon;
      ImageView ivStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivStatusIcon == null) {
        break missingId;
      }

      id = R.id.iv_sub_icon;
      ImageView ivSubIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSubIcon == null) {
        break missingId;
      }

      id = R.id.iv_task_type_icon;
      ImageView ivTaskTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTaskTypeIcon == null) {
        break missingId;
      }

      id = R.id.ll_main_container;
      LinearLayout llMainContainer = ViewBindings.findChildViewById(rootView, id);
      if (llMainContainer == null) {
        break missingId;
      }

      id = R.id.ll_status_container;
      LinearLayout llStatusContainer = ViewBindings.findChildViewById(rootView, id);
      if (llStatusContainer == null) {
        break missingId;
      }

      id = R.id.ll_task_info;
      LinearLayout llTaskInfo = ViewBindings.findChildViewById(rootView, id);
      if (llTaskInfo == null) {
        break missingId;
      }

      id = R.id.tv_status_description;
      TextView tvStatusDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusDescription == null) {
        break missingId;
      }

      id = R.id.tv_task_info;
      TextView tvTaskInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskInfo == null) {
        break missingId;
      }

      id = R.id.tv_task_info_sub;
      TextView tvTaskInfoSub = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskInfoSub == null) {
        break missingId;
      }

      id = R.id.tv_task_type;
      TextView tvTaskType = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskType == null) {
        break missingId;
      }

      // Reached only when all twelve child lookups succeeded.
      return new ItemMyTaskBinding((LinearLayout) rootView, divider, ivDurationIcon, ivStatusIcon,
          ivSubIcon, ivTaskTypeIcon, llMainContainer, llStatusContainer, llTaskInfo,
          tvStatusDescription, tvTaskInfo, tvTaskInfoSub, tvTaskType);
    }
    // Turns the numeric id into its resource name, of the form package:id/name, so the error names
    // the layout element that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
