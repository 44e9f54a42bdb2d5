/*
 * Binds the video bottom sheet layout. It holds a camera container frame and front and rear camera
 * choices, each with an icon, label, container and bar. It also holds record, refresh, start,
 * stop, cancel and submit controls, three progress bars, and text views for record seconds and
 * status. inflate reads the layout and hands the root to bind. bind resolves twenty-one children
 * by ID in a fixed order and throws a NullPointerException naming the first that is not found.
 * Unlike the other bindings, the root is kept as a plain View and never cast, so no root type can
 * make bind fail.
 */
package io.lorralor.sdk.sectionsurvey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import io.lorralor.sdk.sectionsurvey.R;

public final class DialogVideoBottomSheetBinding implements ViewBinding {
  /**
   * Typed as View, and bind stores the view it receives as is. getRoot therefore returns whatever
   * type the layout's root element has, and callers that need a specific type must cast it
   * themselves.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout flCameraContainer;

  @NonNull
  public final ImageView ivFrontCam;

  @NonNull
  public final ImageView ivRearCam;

  @NonNull
  public final ImageView ivRecordBtn;

  /**
   * Declared as MaterialButton, so the view carrying this ID must be a MaterialButton or a
   * subclass. findChildViewById's generic result is checked when it is assigned in bind, and a
   * different type throws a ClassCastException there.
   */
  @NonNull
  public final MaterialButton ivRefreshBtn;

  @NonNull
  public final MaterialButton ivStartVideo;

  @NonNull
  public final MaterialButton ivStopRecord;

  @NonNull
  public final LinearLayout llCamDirection;

  @NonNull
  public final LinearLayout llFrontCam;

  @NonNull
  public final LinearLayout llRearCam;

  @NonNull
  public final ProgressBar pbCamera;

  @NonNull
  public final ProgressBar pbRecord;

  @NonNull
  public final ProgressBar pbSubmit;

  /**
   * Also a MaterialButton rather than a TextView, so MaterialButton-specific calls are available
   * on it. The same type check on assignment applies, as it does to tvSubmit.
   */
  @NonNull
  public final MaterialButton tvCancel;

  @NonNull
  public final TextView tvFrontCam;

  @NonNull
  public final TextView tvRearCam;

  @NonNull
  public final TextView tvRecordSec;

  @NonNull
  public final TextView tvRecordStatus;

  @NonNull
  public final MaterialButton tvSubmit;

  /**
   * Typed as plain View, so any view type carrying this ID satisfies bind, and no cast can fail
   * for it or for viewRearBar.
   */
  @NonNull
  public final View viewFrontBar;

  @NonNull
  public final View viewRearBar;

  /**
   * Takes the root plus all twenty-one children in field order. The constructor is private, so
   * instances come only from bind, which passes non-null values only.
   */
  private DialogVideoBottomSheetBinding(@NonNull View rootView,
      @NonNull FrameLayout flCameraContainer, @NonNull ImageView ivFrontCam,
      @NonNull ImageView ivRearCam, @NonNull ImageView ivRecordBtn,
      @NonNull MaterialButton ivRefreshBtn, @NonNull MaterialButton ivStartVideo,
      @NonNull MaterialButton ivStopRecord, @NonNull LinearLayout llCamDirection,
      @NonNull LinearLayout llFrontCam, @NonNull LinearLayout llRearCam,
      @NonNull ProgressBar pbCamera, @NonNull ProgressBar pbRecord, @NonNull ProgressBar pbSubmit,
      @NonNull MaterialButton tvCancel, @NonNull TextView tvFrontCam, @NonNull TextView tvRearCam,
      @NonNull TextView tvRecordSec, @NonNull TextView tvRecordStatus,
      @NonNull MaterialButton tvSubmit, @NonNull View viewFrontBar, @NonNull View viewRearBar) {
    this.rootView = rootView;
    this.flCameraContainer = flCameraContainer;
    this.ivFrontCam = ivFrontCam;
    this.ivRearCam = ivRearCam;
    this.ivRecordBtn = ivRecordBtn;
    this.ivRefreshBtn = ivRefreshBtn;
    this.ivStartVideo = ivStartVideo;
    this.ivStopRecord = ivStopRecord;
    this.llCamDirection = llCamDirection;
    this.llFrontCam = llFrontCam;
    this.llRearCam = llRearCam;
    this.pbCamera = pbCamera;
    this.pbRecord = pbRecord;
    this.pbSubmit = pbSubmit;
    this.tvCancel = tvCancel;
    this.tvFrontCam = tvFrontCam;
    this.tvRearCam = tvRearCam;
    this.tvRecordSec = tvRecordSec;
    this.tvRecordStatus = tvRecordStatus;
    this.tvSubmit = tvSubmit;
    this.viewFrontBar = viewFrontBar;
    this.viewRearBar = viewRearBar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVideoBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with false lets the inflater create layout params matching parent's
    // type without attaching. The attach is done separately by addView.
    View root = inflater.inflate(R.layout.dialog_video_bottom_sheet, parent, false);
    // With attachToParent true, parent must be non-null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVideoBottomSheetBinding bind(@NonNull View rootView) {
    // Leaves the block with the first ID that has no matching child view.
    int id;
    missingId: {
      // The first of twenty-one lookups. Each one that returns null leaves the block at once, so
      // when several IDs are absent only the earliest in this order is reported.
      id = R.id.fl_camera_container;
      FrameLayout flCameraContainer = ViewBindings.findChildViewById(rootView, id);
      if (flCameraContainer == null) {
        break missingId;
      }

      id = R.id.iv_front_cam;
      ImageView ivFrontCam = ViewBindings.findChildViewById(rootView, id);
      if (ivFrontCam == null) {
        break missingId;
      }

      id = R.id.iv_rear_cam;
      ImageView ivRearCam = ViewBindings.findChildViewById(rootView, id);
      if (ivRearCam == null) {
        break missingId;
      }

      id = R.id.iv_record_btn;
      // ivRecordBtn is an ImageView, unlike the neighbouring ivRefreshBtn, ivStartVideo and
      // ivStopRecord, which are MaterialButtons. A layout that swaps these types fails here with a
      // ClassCastException.
      ImageView ivRecordBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordBtn == null) {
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

      id = R.id.iv_stop_record;
      MaterialButton ivStopRecord = ViewBindings.findChildViewById(rootView, id);
      if (ivStopRecord == null) {
        break missingId;
      }

      id = R.id.ll_cam_direction;
      LinearLayout llCamDirection = ViewBindings.findChildViewById(rootView, id);
      if (llCamDirection == null) {
        break missingId;
      }

      id = R.id.ll_front_cam;
      LinearLayout llFrontCam = ViewBindings.findChildViewById(rootView, id);
      if (llFrontCam == null) {
        break missingId;
      }

      id = R.id.ll_rear_cam;
      LinearLayout llRearCam = ViewBindings.findChildViewById(rootView, id);
      if (llRearCam == null) {
        break missingId;
      }

      id = R.id.pb_camera;
      // Three separate ProgressBars, for camera, record and submit, are each required. Losing any
      // one of them in the layout makes bind throw, even if the others are present.
      ProgressBar pbCamera = ViewBindings.findChildViewById(rootView, id);
      if (pbCamera == null) {
        break missingId;
      }

      id = R.id.pb_record;
      ProgressBar pbRecord = ViewBindings.findChildViewById(rootView, id);
      if (pbRecord == null) {
        break missingId;
      }

      id = R.id.pb_submit;
      ProgressBar pbSubmit = ViewBindings.findChildViewById(rootView, id);
      if (pbSubmit == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      MaterialButton tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_front_cam;
      TextView tvFrontCam = ViewBindings.findChildViewById(rootView, id);
      if (tvFrontCam == null) {
        break missingId;
      }

      id = R.id.tv_rear_cam;
      TextView tvRearCam = ViewBindings.findChildViewById(rootView, id);
      if (tvRearCam == null) {
        break missingId;
      }

      id = R.id.tv_record_sec;
      TextView tvRecordSec = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordSec == null) {
        break missingId;
      }

      id = R.id.tv_record_status;
      TextView tvRecordStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordStatus == null) {
        break missingId;
      }

      id = R.id.tv_submit;
      MaterialButton tvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      id = R.id.view_front_bar;
      // Looked up as plain View, so this check only tests that some view carries the ID, not its
      // type.
      View viewFrontBar = ViewBindings.findChildViewById(rootView, id);
      if (viewFrontBar == null) {
        break missingId;
      }

      id = R.id.view_rear_bar;
      View viewRearBar = ViewBindings.findChildViewById(rootView, id);
      if (viewRearBar == null) {
        break missingId;
      }

      // Reached only after every lookup returned non-null. The root goes in uncast, so the
      // layout's root may be any View subtype.
      return new DialogVideoBottomSheetBinding(rootView, flCameraContainer, ivFrontCam, ivRearCam,
          ivRecordBtn, ivRefreshBtn, ivStartVideo, ivStopRecord, llCamDirection, llFrontCam,
          llRearCam, pbCamera, pbRecord, pbSubmit, tvCancel, tvFrontCam, tvRearCam, tvRecordSec,
          tvRecordStatus, tvSubmit, viewFrontBar, viewRearBar);
    }
    // id holds the ID that failed. Its package:type/entry name ends the message, for example with
    // id/tv_submit when the submit button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
