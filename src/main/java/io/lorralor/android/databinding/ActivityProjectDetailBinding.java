/*
 * Holds typed references to the twenty-three child views of the activity_project_detail layout and
 * to its CoordinatorLayout root, so callers can reach them as fields. Both inflate overloads end
 * in bind. bind looks up each id below the root in a fixed order. It then either builds the
 * binding from all of them or throws, naming the first id it could not find. The fields are final
 * and set once in the private constructor, so a binding never changes after bind returns and can
 * only be obtained through inflate or bind.
 */
package io.lorralor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.android.R;
import io.lorralor.android.custom.widget.MTKCurrencyLabel;
import io.lorralor.android.custom.widget.LorralorTextView;
import io.lorralor.sdk.common.custom.widget.MTKConfirmButton;
import io.lorralor.sdk.common.custom.widget.MTKNavigationBarLayout;
import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;
import io.lorralor.sdk.common.custom.widget.RoundedImageView;

public final class ActivityProjectDetailBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MTKConfirmButton btnAccept;

  @NonNull
  public final TextView btnSelfRecordingUrl;

  @NonNull
  public final MTKRoundCornerLayout clCopyCode;

  @NonNull
  public final MTKRoundCornerLayout clCopyUrl;

  @NonNull
  public final RoundedImageView ivAppLogo;

  @NonNull
  public final ImageView ivPeriodIcon;

  @NonNull
  public final MTKNavigationBarLayout layoutActionbar;

  @NonNull
  public final LinearLayout llAppTest;

  @NonNull
  public final LinearLayout llSelfRecording;

  @NonNull
  public final LinearLayout llTasks;

  @NonNull
  public final LorralorTextView paymentTermTextView;

  @NonNull
  public final ProgressBar pbProgressLeftPeriod;

  @NonNull
  public final MTKCurrencyLabel projectCurrencyLabel;

  /**
   * Despite its prefix this field holds an MTKRoundCornerLayout, because that is the type bind
   * looks up for tv_app_download.
   */
  @NonNull
  public final MTKRoundCornerLayout tvAppDownload;

  @NonNull
  public final LorralorTextView tvAppName;

  @NonNull
  public final LorralorTextView tvCompensationGuide;

  @NonNull
  public final LorralorTextView tvMobileUxNote;

  @NonNull
  public final LorralorTextView tvProgressLeftDays;

  @NonNull
  public final LorralorTextView tvProgressTestingPeriod;

  @NonNull
  public final LorralorTextView tvProjectDescription;

  @NonNull
  public final LorralorTextView tvProjectTitle;

  @NonNull
  public final LorralorTextView tvUserCode;

  @NonNull
  public final LorralorTextView tvUserCodeText;

  private ActivityProjectDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MTKConfirmButton btnAccept, @NonNull TextView btnSelfRecordingUrl,
      @NonNull MTKRoundCornerLayout clCopyCode, @NonNull MTKRoundCornerLayout clCopyUrl,
      @NonNull RoundedImageView ivAppLogo, @NonNull ImageView ivPeriodIcon,
      @NonNull MTKNavigationBarLayout layoutActionbar, @NonNull LinearLayout llAppTest,
      @NonNull LinearLayout llSelfRecording, @NonNull LinearLayout llTasks,
      @NonNull LorralorTextView paymentTermTextView, @NonNull ProgressBar pbProgressLeftPeriod,
      @NonNull MTKCurrencyLabel projectCurrencyLabel, @NonNull MTKRoundCornerLayout tvAppDownload,
      @NonNull LorralorTextView tvAppName, @NonNull LorralorTextView tvCompensationGuide,
      @NonNull LorralorTextView tvMobileUxNote, @NonNull LorralorTextView tvProgressLeftDays,
      @NonNull LorralorTextView tvProgressTestingPeriod,
      @NonNull LorralorTextView tvProjectDescription, @NonNull LorralorTextView tvProjectTitle,
      @NonNull LorralorTextView tvUserCode, @NonNull LorralorTextView tvUserCodeText) {
    this.rootView = rootView;
    this.btnAccept = btnAccept;
    this.btnSelfRecordingUrl = btnSelfRecordingUrl;
    this.clCopyCode = clCopyCode;
    this.clCopyUrl = clCopyUrl;
    this.ivAppLogo = ivAppLogo;
    this.ivPeriodIcon = ivPeriodIcon;
    this.layoutActionbar = layoutActionbar;
    this.llAppTest = llAppTest;
    this.llSelfRecording = llSelfRecording;
    this.llTasks = llTasks;
    this.paymentTermTextView = paymentTermTextView;
    this.pbProgressLeftPeriod = pbProgressLeftPeriod;
    this.projectCurrencyLabel = projectCurrencyLabel;
    this.tvAppDownload = tvAppDownload;
    this.tvAppName = tvAppName;
    this.tvCompensationGuide = tvCompensationGuide;
    this.tvMobileUxNote = tvMobileUxNote;
    this.tvProgressLeftDays = tvProgressLeftDays;
    this.tvProgressTestingPeriod = tvProgressTestingPeriod;
    this.tvProjectDescription = tvProjectDescription;
    this.tvProjectTitle = tvProjectTitle;
    this.tvUserCode = tvUserCode;
    this.tvUserCodeText = tvUserCodeText;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the same view that was handed to bind, already cast to CoordinatorLayout there.
    return rootView;
  }

  @NonNull
  public static ActivityProjectDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no LayoutParams from a container and the caller
    // must add getRoot() to a view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProjectDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build LayoutParams that fit parent
    // while leaving attachment to the check below. It also makes inflate return the layout's root
    // rather than parent, which is the view bind needs.
    View root = inflater.inflate(R.layout.activity_project_detail, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, since it is dereferenced here. The
      // view is added before bind runs, so if bind then throws, the view is still left inside
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any already-inflated root, not only one from inflate. The root must be a
   * CoordinatorLayout holding every listed id, or bind throws.
   */
  @NonNull
  public static ActivityProjectDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Leaving this block through break means a lookup failed, and reaching the return means all
    // twenty-three succeeded. findChildViewById searches only the descendants of rootView, not
    // rootView itself, and finds nothing when rootView is not a ViewGroup, so such a root fails on
    // btn_accept.
    missingId: {
      id = R.id.btn_accept;
      // Assigning to a concrete type inserts a checked cast. A view with this id but another class
      // therefore throws ClassCastException here, not the NullPointerException at the end.
      MTKConfirmButton btnAccept = ViewBindings.findChildViewById(rootView, id);
      if (btnAccept == null) {
        break missingId;
      }

      id = R.id.btn_self_recording_url;
      TextView btnSelfRecordingUrl = ViewBindings.findChildViewById(rootView, id);
      if (btnSelfRecordingUrl == null) {
        break missingId;
      }

      // Example: if btn_accept and btn_self_recording_url are found but cl_copy_code is not, the
      // break leaves id equal to R.id.cl_copy_code and that name is reported, and no later lookup
      // runs.
      id = R.id.cl_copy_code;
      MTKRoundCornerLayout clCopyCode = ViewBindings.findChildViewById(rootView, id);
      if (clCopyCode == null) {
        break missingId;
      }

      id = R.id.cl_copy_url;
      MTKRoundCornerLayout clCopyUrl = ViewBindings.findChildViewById(rootView, id);
      if (clCopyUrl == null) {
        break missingId;
      }

      id = R.id.iv_app_logo;
      RoundedImageView ivAppLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivAppLogo == null) {
        break missingId;
      }

      id = R.id.iv_period_icon;
      ImageView ivPeriodIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPeriodIcon == null) {
        break missingId;
      }

      id = R.id.layout_actionbar;
      MTKNavigationBarLayout layoutActionbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutActionbar == null) {
        break missingId;
      }

      id = R.id.ll_app_test;
      LinearLayout llAppTest = ViewBindings.findChildViewById(rootView, id);
      if (llAppTest == null) {
        break missingId;
      }

      id = R.id.ll_self_recording;
      LinearLayout llSelfRecording = ViewBindings.findChildViewById(rootView, id);
      if (llSelfRecording == null) {
        break missingId;
      }

      id = R.id.ll_tasks;
      LinearLayout llTasks = ViewBindings.findChildViewById(rootView, id);
      if (llTasks == null) {
        break missingId;
      }

      id = R.id.payment_term_text_view;
      LorralorTextView paymentTermTextView = ViewBindings.findChildViewById(rootView, id);
      if (paymentTermTextView == null) {
        break missingId;
      }

      id = R.id.pb_progress_left_period;
      ProgressBar pbProgressLeftPeriod = ViewBindings.findChildViewById(rootView, id);
      if (pbProgressLeftPeriod == null) {
        break missingId;
      }

      id = R.id.project_currency_label;
      MTKCurrencyLabel projectCurrencyLabel = ViewBindings.findChildViewById(rootView, id);
      if (projectCurrencyLabel == null) {
        break missingId;
      }

      id = R.id.tv_app_download;
      MTKRoundCornerLayout tvAppDownload = ViewBindings.findChildViewById(rootView, id);
      if (tvAppDownload == null) {
        break missingId;
      }

      id = R.id.tv_app_name;
      LorralorTextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tv_compensation_guide;
      LorralorTextView tvCompensationGuide = ViewBindings.findChildViewById(rootView, id);
      if (tvCompensationGuide == null) {
        break missingId;
      }

      id = R.id.tv_mobile_ux_note;
      LorralorTextView tvMobileUxNote = ViewBindings.findChildViewById(rootView, id);
      if (tvMobileUxNote == null) {
        break missingId;
      }

      id = R.id.tv_progress_left_days;
      LorralorTextView tvProgressLeftDays = ViewBindings.findChildViewById(rootView, id);
      if (tvProgressLeftDays == null) {
        break missingId;
      }

      id = R.id.tv_progress_testing_period;
      LorralorTextView tvProgressTestingPeriod = ViewBindings.findChildViewById(rootView, id);
      if (tvProgressTestingPeriod == null) {
        break missingId;
      }

      id = R.id.tv_project_description;
      LorralorTextView tvProjectDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvProjectDescription == null) {
        break missingId;
      }

      id = R.id.tv_project_title;
      LorralorTextView tvProjectTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvProjectTitle == null) {
        break missingId;
      }

      id = R.id.tv_user_code;
      LorralorTextView tvUserCode = ViewBindings.findChildViewById(rootView, id);
      if (tvUserCode == null) {
        break missingId;
      }

      // The order of these lookups decides which id is reported when several are missing: only the
      // earliest in the sequence appears in the message.
      id = R.id.tv_user_code_text;
      LorralorTextView tvUserCodeText = ViewBindings.findChildViewById(rootView, id);
      if (tvUserCodeText == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a CoordinatorLayout; any other root
      // class throws ClassCastException even after all children were found.
      return new ActivityProjectDetailBinding((CoordinatorLayout) rootView, btnAccept,
          btnSelfRecordingUrl, clCopyCode, clCopyUrl, ivAppLogo, ivPeriodIcon, layoutActionbar,
          llAppTest, llSelfRecording, llTasks, paymentTermTextView, pbProgressLeftPeriod,
          projectCurrencyLabel, tvAppDownload, tvAppName, tvCompensationGuide, tvMobileUxNote,
          tvProgressLeftDays, tvProgressTestingPeriod, tvProjectDescription, tvProjectTitle,
          tvUserCode, tvUserCodeText);
    }
    // getResourceName gives the full package:type/entry form, for example ending in
    // id/tv_user_code, rather than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull result of bind and of both inflate
    // overloads true.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
