/*
 * Gives typed access to the views of a detail screen: three plain buttons, a confirm button, an
 * action bar, a rounded container and two text views. Either inflate overload inflates the layout
 * and delegates to bind, so every construction path goes through the same lookups. bind checks the
 * eight children one at a time in a fixed order and constructs the binding only when all of them
 * are present. Otherwise the first absent id becomes the exception message.
 */
package io.lorralor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.android.R;
import io.lorralor.android.custom.widget.LorralorTextView;
import io.lorralor.sdk.common.custom.widget.MTKConfirmButton;
import io.lorralor.sdk.common.custom.widget.MTKNavigationBarLayout;
import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;

public final class ActivityMobileUxDetailBinding implements ViewBinding {
  /**
   * This is the root of the layout, returned by getRoot. The constructor receives it from bind's
   * LinearLayout cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnConfigureSettings;

  @NonNull
  public final Button btnInstructions;

  @NonNull
  public final MTKConfirmButton btnStart;

  @NonNull
  public final Button btnTutorialVideo;

  @NonNull
  public final MTKNavigationBarLayout layoutActionbar;

  /**
   * Holds a rounded-corner layout, not a text view; bind looks it up with that type.
   */
  @NonNull
  public final MTKRoundCornerLayout tvAppDownload;

  @NonNull
  public final LorralorTextView tvCampaignDescription;

  @NonNull
  public final LorralorTextView tvReview;

  private ActivityMobileUxDetailBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnConfigureSettings, @NonNull Button btnInstructions,
      @NonNull MTKConfirmButton btnStart, @NonNull Button btnTutorialVideo,
      @NonNull MTKNavigationBarLayout layoutActionbar, @NonNull MTKRoundCornerLayout tvAppDownload,
      @NonNull LorralorTextView tvCampaignDescription, @NonNull LorralorTextView tvReview) {
    this.rootView = rootView;
    this.btnConfigureSettings = btnConfigureSettings;
    this.btnInstructions = btnInstructions;
    this.btnStart = btnStart;
    this.btnTutorialVideo = btnTutorialVideo;
    this.layoutActionbar = layoutActionbar;
    this.tvAppDownload = tvAppDownload;
    this.tvCampaignDescription = tvCampaignDescription;
    this.tvReview = tvReview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMobileUxDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so layout parameters declared on the root element are not
    // applied because there is no container to build them from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMobileUxDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching. The parent is used only to build layout
    // parameters, and the explicit addView below does the attaching.
    View root = inflater.inflate(R.layout.activity_mobile_ux_detail, parent, false);
    // A true flag with a null parent throws NullPointerException here, before any view is looked
    // up.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMobileUxDetailBinding bind(@NonNull View rootView) {
    // Breaks out of the labeled block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_configure_settings;
      // findChildViewById returns null when no descendant carries the id. The result type is
      // generic, so the declared type decides the cast, and a view of another class throws
      // ClassCastException.
      Button btnConfigureSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnConfigureSettings == null) {
        break missingId;
      }

      id = R.id.btn_instructions;
      Button btnInstructions = ViewBindings.findChildViewById(rootView, id);
      if (btnInstructions == null) {
        break missingId;
      }

      id = R.id.btn_start;
      MTKConfirmButton btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.btn_tutorial_video;
      Button btnTutorialVideo = ViewBindings.findChildViewById(rootView, id);
      if (btnTutorialVideo == null) {
        break missingId;
      }

      id = R.id.layout_actionbar;
      MTKNavigationBarLayout layoutActionbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutActionbar == null) {
        break missingId;
      }

      id = R.id.tv_app_download;
      MTKRoundCornerLayout tvAppDownload = ViewBindings.findChildViewById(rootView, id);
      if (tvAppDownload == null) {
        break missingId;
      }

      id = R.id.tv_campaign_description;
      LorralorTextView tvCampaignDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvCampaignDescription == null) {
        break missingId;
      }

      id = R.id.tv_review;
      LorralorTextView tvReview = ViewBindings.findChildViewById(rootView, id);
      if (tvReview == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed, so every argument is non-null.
      return new ActivityMobileUxDetailBinding((LinearLayout) rootView, btnConfigureSettings,
          btnInstructions, btnStart, btnTutorialVideo, layoutActionbar, tvAppDownload,
          tvCampaignDescription, tvReview);
    }
    // For example, if the first four buttons are found but layout_actionbar is absent, id holds
    // R.id.layout_actionbar and the three later lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
