/*
 * Holds typed references to the eight child views of the item_video_view_holder layout under its
 * ConstraintLayout root: three buttons, an image, two containers, mainContainer and scrollView.
 * inflate produces the tree with the inflater's attach flag off, optionally adds it to parent, and
 * passes it to bind. bind looks the views up in field order and stops at the first missing one. A
 * binding is therefore either complete or never created, which is what lets every field be marked
 * non-null.
 */
package io.lorralor.sdk.sectionsurvey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;
import io.lorralor.sdk.common.custom.widget.MTKRoundImageButton;
import io.lorralor.sdk.sectionsurvey.R;

public final class ItemVideoViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MTKRoundImageButton ivRecordBtnVideo;

  @NonNull
  public final MaterialButton ivRefreshBtn;

  @NonNull
  public final MaterialButton ivStartVideo;

  @NonNull
  public final ImageView ivThumbnail;

  @NonNull
  public final LinearLayout llBeforeRecord;

  @NonNull
  public final ConstraintLayout llRecorded;

  @NonNull
  public final MTKRoundCornerLayout mainContainer;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Private, so instances come only from bind, and only after every lookup has returned a non-null
   * view.
   */
  private ItemVideoViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull MTKRoundImageButton ivRecordBtnVideo, @NonNull MaterialButton ivRefreshBtn,
      @NonNull MaterialButton ivStartVideo, @NonNull ImageView ivThumbnail,
      @NonNull LinearLayout llBeforeRecord, @NonNull ConstraintLayout llRecorded,
      @NonNull MTKRoundCornerLayout mainContainer, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.ivRecordBtnVideo = ivRecordBtnVideo;
    this.ivRefreshBtn = ivRefreshBtn;
    this.ivStartVideo = ivStartVideo;
    this.ivThumbnail = ivThumbnail;
    this.llBeforeRecord = llBeforeRecord;
    this.llRecorded = llRecorded;
    this.mainContainer = mainContainer;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVideoViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is false so that root is the layout's top view; with true the inflater would
    // hand back parent, which has no ConstraintLayout guarantee.
    View root = inflater.inflate(R.layout.item_video_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoViewHolderBinding bind(@NonNull View rootView) {
    int id;
    // This labeled block is the single failure exit, and each check breaks out with id still set
    // to the view just searched for. Example: if iv_thumbnail is absent, the three buttons were
    // already found, id equals R.id.iv_thumbnail, and the exception names that entry.
    missingId: {
      id = R.id.iv_record_btn_video;
      MTKRoundImageButton ivRecordBtnVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordBtnVideo == null) {
        break missingId;
      }

      id = R.id.iv_refresh_btn;
      MaterialButton ivRefreshBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivRefreshBtn == null) {
        break missingId;
      }

      id = R.id.iv_start_video;
      MaterialButton ivStartVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivStartVideo == null) {
        break missingId;
      }

      id = R.id.iv_thumbnail;
      ImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.ll_before_record;
      LinearLayout llBeforeRecord = ViewBindings.findChildViewById(rootView, id);
      if (llBeforeRecord == null) {
        break missingId;
      }

      id = R.id.ll_recorded;
      // llRecorded is read as a ConstraintLayout while llBeforeRecord is a LinearLayout. The views
      // in the layout must have these types, or the assignment throws ClassCastException rather
      // than reaching the missing-id path.
      ConstraintLayout llRecorded = ViewBindings.findChildViewById(rootView, id);
      if (llRecorded == null) {
        break missingId;
      }

      id = R.id.main_container;
      MTKRoundCornerLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The root cast assumes the layout's top view is a ConstraintLayout; the arguments follow
      // the constructor's parameter order.
      return new ItemVideoViewHolderBinding((ConstraintLayout) rootView, ivRecordBtnVideo,
          ivRefreshBtn, ivStartVideo, ivThumbnail, llBeforeRecord, llRecorded, mainContainer,
          scrollView);
    }
    // Reached only through a break, so id always refers to a view that was looked up and not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
