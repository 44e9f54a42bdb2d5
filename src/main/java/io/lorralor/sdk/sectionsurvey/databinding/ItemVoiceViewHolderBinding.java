/*
 * Wraps the item_voice_view_holder layout: a ConstraintLayout root holding four buttons, a
 * progress bar, two text views, mainContainer and scrollView. inflate creates the tree and bind
 * resolves the nine children by id. bind either returns a binding with every field set or throws a
 * NullPointerException naming the first absent id. The field and lookup order is alphabetical by
 * field name, so an error always reports the earliest missing view in that order.
 */
package io.lorralor.sdk.sectionsurvey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;
import io.lorralor.sdk.common.custom.widget.MTKRoundImageButton;
import io.lorralor.sdk.common.custom.widget.LorralorTextView;
import io.lorralor.sdk.sectionsurvey.R;

public final class ItemVoiceViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MTKRoundImageButton ivRecordBtnVoice;

  @NonNull
  public final MaterialButton ivRefreshBtn;

  @NonNull
  public final MaterialButton ivStartAudio;

  @NonNull
  public final MaterialButton ivStopRecord;

  @NonNull
  public final MTKRoundCornerLayout mainContainer;

  @NonNull
  public final ProgressBar pbRecord;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LorralorTextView tvRecordSec;

  @NonNull
  public final TextView tvStatus;

  private ItemVoiceViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull MTKRoundImageButton ivRecordBtnVoice, @NonNull MaterialButton ivRefreshBtn,
      @NonNull MaterialButton ivStartAudio, @NonNull MaterialButton ivStopRecord,
      @NonNull MTKRoundCornerLayout mainContainer, @NonNull ProgressBar pbRecord,
      @NonNull ScrollView scrollView, @NonNull LorralorTextView tvRecordSec,
      @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.ivRecordBtnVoice = ivRecordBtnVoice;
    this.ivRefreshBtn = ivRefreshBtn;
    this.ivStartAudio = ivStartAudio;
    this.ivStopRecord = ivStopRecord;
    this.mainContainer = mainContainer;
    this.pbRecord = pbRecord;
    this.scrollView = scrollView;
    this.tvRecordSec = tvRecordSec;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVoiceViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater's attach flag stays false so bind receives the layout's own root; parent, when
    // given, is used only for layout parameters and the optional addView below.
    View root = inflater.inflate(R.layout.item_voice_view_holder, parent, false);
    if (attachToParent) {
      // Adding the view here gives the same result as inflating with attach on, but keeps root
      // pointing at the inflated view.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVoiceViewHolderBinding bind(@NonNull View rootView) {
    int id;
    // Nine lookups share this block, and each sets id first so a break leaves it naming the
    // missing view. Example: if the first four buttons and main_container exist but pb_record does
    // not, id equals R.id.pb_record and the thrown message names pb_record.
    missingId: {
      id = R.id.iv_record_btn_voice;
      MTKRoundImageButton ivRecordBtnVoice = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordBtnVoice == null) {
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

      id = R.id.main_container;
      MTKRoundCornerLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      // pbRecord must be a ProgressBar in the layout; a view of another type with this id causes a
      // ClassCastException on assignment, not a null.
      id = R.id.pb_record;
      ProgressBar pbRecord = ViewBindings.findChildViewById(rootView, id);
      if (pbRecord == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tv_record_sec;
      // tvRecordSec must be a LorralorTextView in the layout while tvStatus is a plain TextView;
      // changing either view's type in the layout needs a matching change here.
      LorralorTextView tvRecordSec = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordSec == null) {
        break missingId;
      }

      // tvStatus is the last lookup, so it is reported only when every other required view is
      // present.
      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // Casting rootView needs the layout root to be a ConstraintLayout, matching the type that
      // getRoot returns.
      return new ItemVoiceViewHolderBinding((ConstraintLayout) rootView, ivRecordBtnVoice,
          ivRefreshBtn, ivStartAudio, ivStopRecord, mainContainer, pbRecord, scrollView, tvRecordSec,
          tvStatus);
    }
    // Resolving the id to its resource name makes the message readable instead of showing a raw
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
