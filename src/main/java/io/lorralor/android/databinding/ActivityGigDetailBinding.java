/*
 * Binds the gig detail layout through view binding. It exposes thirteen views under a LinearLayout
 * root: a confirm button, a circle image, a currency label, a navigation bar, five layout
 * containers and four text views. inflate creates the tree and delegates to bind, which resolves
 * every view by id in declaration order. bind then either builds the holder or throws. All fields
 * are final and set once, so the binding reflects the tree as it was at bind time.
 */
package io.lorralor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.android.R;
import io.lorralor.android.custom.CircleImageView;
import io.lorralor.android.custom.widget.MTKCurrencyLabel;
import io.lorralor.android.custom.widget.LorralorTextView;
import io.lorralor.sdk.common.custom.widget.MTKConfirmButton;
import io.lorralor.sdk.common.custom.widget.MTKNavigationBarLayout;
import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;

public final class ActivityGigDetailBinding implements ViewBinding {
  /**
   * The inflated layout's root, reached only through getRoot from the ViewBinding interface.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MTKConfirmButton btnApply;

  @NonNull
  public final CircleImageView civProfileImage;

  @NonNull
  public final MTKCurrencyLabel gigDetailCurrencyLabel;

  @NonNull
  public final MTKNavigationBarLayout layoutActionbar;

  @NonNull
  public final LinearLayout llOptionalTask;

  /**
   * llOptionalTaskItem and llRequiredTaskItem are MTKRoundCornerLayout views with their own ids,
   * separate from the LinearLayout containers with the shorter names.
   */
  @NonNull
  public final MTKRoundCornerLayout llOptionalTaskItem;

  @NonNull
  public final LinearLayout llPreferredCondition;

  @NonNull
  public final LinearLayout llRequiredTask;

  @NonNull
  public final MTKRoundCornerLayout llRequiredTaskItem;

  @NonNull
  public final LorralorTextView tvGigDescription;

  @NonNull
  public final LorralorTextView tvGigTitle;

  @NonNull
  public final LorralorTextView tvModeratorName;

  @NonNull
  public final LorralorTextView tvModeratorStatic;

  /**
   * Private, so instances come only from bind, which passes views it has already checked for null.
   */
  private ActivityGigDetailBinding(@NonNull LinearLayout rootView,
      @NonNull MTKConfirmButton btnApply, @NonNull CircleImageView civProfileImage,
      @NonNull MTKCurrencyLabel gigDetailCurrencyLabel,
      @NonNull MTKNavigationBarLayout layoutActionbar, @NonNull LinearLayout llOptionalTask,
      @NonNull MTKRoundCornerLayout llOptionalTaskItem, @NonNull LinearLayout llPreferredCondition,
      @NonNull LinearLayout llRequiredTask, @NonNull MTKRoundCornerLayout llRequiredTaskItem,
      @NonNull LorralorTextView tvGigDescription, @NonNull LorralorTextView tvGigTitle,
      @NonNull LorralorTextView tvModeratorName, @NonNull LorralorTextView tvModeratorStatic) {
    this.rootView = rootView;
    this.btnApply = btnApply;
    this.civProfileImage = civProfileImage;
    this.gigDetailCurrencyLabel = gigDetailCurrencyLabel;
    this.layoutActionbar = layoutActionbar;
    this.llOptionalTask = llOptionalTask;
    this.llOptionalTaskItem = llOptionalTaskItem;
    this.llPreferredCondition = llPreferredCondition;
    this.llRequiredTask = llRequiredTask;
    this.llRequiredTaskItem = llRequiredTaskItem;
    this.tvGigDescription = tvGigDescription;
    this.tvGigTitle = tvGigTitle;
    this.tvModeratorName = tvModeratorName;
    this.tvModeratorStatic = tvModeratorStatic;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGigDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout attributes are not turned into LayoutParams
    // until it is attached somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGigDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater build the root's LayoutParams
    // from the parent type, yet still return the layout root for bind.
    View root = inflater.inflate(R.layout.activity_gig_detail, parent, false);
    if (attachToParent) {
      // Attachment happens after inflation; a null parent with attachToParent true throws here,
      // before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGigDetailBinding bind(@NonNull View rootView) {
    // Leaving the block reports the id of the first missing view.
    int id;
    // Each step writes id before its lookup, so at a break id still holds the id that failed. If
    // the first twelve views exist but tv_moderator_static is absent, the exception names
    // tv_moderator_static. Lookups run in field order, so only the first missing view is ever
    // reported.
    missingId: {
      id = R.id.btn_apply;
      // findChildViewById searches the children of rootView and returns null, not an exception,
      // when the id is absent. Its generic return type adapts to the declared local type without
      // an explicit cast.
      MTKConfirmButton btnApply = ViewBindings.findChildViewById(rootView, id);
      if (btnApply == null) {
        break missingId;
      }

      id = R.id.civ_profile_image;
      CircleImageView civProfileImage = ViewBindings.findChildViewById(rootView, id);
      if (civProfileImage == null) {
        break missingId;
      }

      id = R.id.gig_detail_currency_label;
      // If a view of another class carries this id, the assignment fails with ClassCastException
      // instead of the missing-view message.
      MTKCurrencyLabel gigDetailCurrencyLabel = ViewBindings.findChildViewById(rootView, id);
      if (gigDetailCurrencyLabel == null) {
        break missingId;
      }

      id = R.id.layout_actionbar;
      MTKNavigationBarLayout layoutActionbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutActionbar == null) {
        break missingId;
      }

      id = R.id.ll_optional_task;
      LinearLayout llOptionalTask = ViewBindings.findChildViewById(rootView, id);
      if (llOptionalTask == null) {
        break missingId;
      }

      id = R.id.ll_optional_task_item;
      MTKRoundCornerLayout llOptionalTaskItem = ViewBindings.findChildViewById(rootView, id);
      if (llOptionalTaskItem == null) {
        break missingId;
      }

      id = R.id.ll_preferred_condition;
      LinearLayout llPreferredCondition = ViewBindings.findChildViewById(rootView, id);
      if (llPreferredCondition == null) {
        break missingId;
      }

      id = R.id.ll_required_task;
      LinearLayout llRequiredTask = ViewBindings.findChildViewById(rootView, id);
      if (llRequiredTask == null) {
        break missingId;
      }

      id = R.id.ll_required_task_item;
      MTKRoundCornerLayout llRequiredTaskItem = ViewBindings.findChildViewById(rootView, id);
      if (llRequiredTaskItem == null) {
        break missingId;
      }

      id = R.id.tv_gig_description;
      LorralorTextView tvGigDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvGigDescription == null) {
        break missingId;
      }

      id = R.id.tv_gig_title;
      LorralorTextView tvGigTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGigTitle == null) {
        break missingId;
      }

      id = R.id.tv_moderator_name;
      LorralorTextView tvModeratorName = ViewBindings.findChildViewById(rootView, id);
      if (tvModeratorName == null) {
        break missingId;
      }

      id = R.id.tv_moderator_static;
      LorralorTextView tvModeratorStatic = ViewBindings.findChildViewById(rootView, id);
      if (tvModeratorStatic == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeed; the root cast requires the layout root to
      // be a LinearLayout.
      return new ActivityGigDetailBinding((LinearLayout) rootView, btnApply, civProfileImage,
          gigDetailCurrencyLabel, layoutActionbar, llOptionalTask, llOptionalTaskItem,
          llPreferredCondition, llRequiredTask, llRequiredTaskItem, tvGigDescription, tvGigTitle,
          tvModeratorName, tvModeratorStatic);
    }
    // Resolves the numeric id to its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
