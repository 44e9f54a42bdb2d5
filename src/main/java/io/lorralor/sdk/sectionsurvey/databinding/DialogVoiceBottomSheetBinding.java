/*
 * Builds a typed handle over the voice bottom sheet layout. inflate creates the view tree from
 * R.layout.dialog_voice_bottom_sheet and passes its root to bind, which looks up ten child views
 * by ID and hands them to the private constructor. Each view ends up in a public final field, so
 * callers reach the buttons, progress bars and text views directly instead of repeating lookups.
 * Instances come only from bind, so a binding exists only when every required child was found;
 * otherwise bind throws, naming the first missing ID.
 */
package io.lorralor.sdk.sectionsurvey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import io.lorralor.sdk.common.custom.widget.LorralorTextView;
import io.lorralor.sdk.sectionsurvey.R;

public final class DialogVoiceBottomSheetBinding implements ViewBinding {
  /**
   * Root of the inflated tree, exposed only through getRoot; it stays a plain View because this
   * class never casts it.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivRecordBtn;

  /**
   * Declared as MaterialButton, so the view under iv_refresh_btn must be of that type, or the
   * assignment in bind fails with a ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final MaterialButton ivRefreshBtn;

  @NonNull
  public final MaterialButton ivStartAudio;

  @NonNull
  public final MaterialButton ivStopRecord;

  @NonNull
  public final ProgressBar pbRecord;

  @NonNull
  public final ProgressBar pbSubmit;

  @NonNull
  public final MaterialButton tvCancel;

  @NonNull
  public final LorralorTextView tvRecordSec;

  @NonNull
  public final LorralorTextView tvStatus;

  @NonNull
  public final MaterialButton tvSubmit;

  private DialogVoiceBottomSheetBinding(@NonNull View rootView, @NonNull ImageView ivRecordBtn,
      @NonNull MaterialButton ivRefreshBtn, @NonNull MaterialButton ivStartAudio,
      @NonNull MaterialButton ivStopRecord, @NonNull ProgressBar pbRecord,
      @NonNull ProgressBar pbSubmit, @NonNull MaterialButton tvCancel,
      @NonNull LorralorTextView tvRecordSec, @NonNull LorralorTextView tvStatus,
      @NonNull MaterialButton tvSubmit) {
    this.rootView = rootView;
    this.ivRecordBtn = ivRecordBtn;
    this.ivRefreshBtn = ivRefreshBtn;
    this.ivStartAudio = ivStartAudio;
    this.ivStopRecord = ivStopRecord;
    this.pbRecord = pbRecord;
    this.pbSubmit = pbSubmit;
    this.tvCancel = tvCancel;
    this.tvRecordSec = tvRecordSec;
    this.tvStatus = tvStatus;
    this.tvSubmit = tvSubmit;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVoiceBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached until a caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVoiceBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed on purpose: with true the inflater would return the parent instead of the
    // new root, and bind would search the wrong view. Attaching by hand afterwards keeps parent
    // supplying layout params while root stays the inflated layout.
    View root = inflater.inflate(R.layout.dialog_voice_bottom_sheet, parent, false);
    // When true, parent must be non-null, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVoiceBottomSheetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its ID in id before searching, so a break leaves id holding exactly the
    // view that was not found. The order below decides which ID is reported: if iv_record_btn and
    // pb_submit are both absent, only iv_record_btn is named.
    missingId: {
      id = R.id.iv_record_btn;
      ImageView ivRecordBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordBtn == null) {
        break missingId;
      }

      id = R.id.iv_refresh_btn;
      MaterialButton ivRefreshBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivRefreshBtn == null) {
        break missingId;
      }

      id = R.id.iv_start_audio;
      MaterialButton ivStartAudio = ViewBindings.findChildViewById(rootView, id);
      if (ivStartAudio == null) {
        break missingId;
      }

      id = R.id.iv_stop_record;
      MaterialButton ivStopRecord = ViewBindings.findChildViewById(rootView, id);
      if (ivStopRecord == null) {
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

      id = R.id.tv_record_sec;
      LorralorTextView tvRecordSec = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordSec == null) {
        break missingId;
      }

      id = R.id.tv_status;
      LorralorTextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_submit;
      MaterialButton tvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      return new DialogVoiceBottomSheetBinding(rootView, ivRecordBtn, ivRefreshBtn, ivStartAudio,
          ivStopRecord, pbRecord, pbSubmit, tvCancel, tvRecordSec, tvStatus, tvSubmit);
    }
    // Turns the int ID into its resource name, so the message names the missing view instead of a
    // raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
