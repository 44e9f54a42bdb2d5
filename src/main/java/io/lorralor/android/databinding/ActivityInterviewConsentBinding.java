/*
 * Binds the interview consent layout through view binding: a confirm button and three text views
 * under a LinearLayout root. inflate creates a detached tree and calls bind, which resolves each
 * view by id in a fixed order. The first missing view aborts with a NullPointerException that
 * names it; otherwise a holder with final fields is returned.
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
import io.lorralor.sdk.common.custom.widget.MTKConfirmButton;
import io.lorralor.sdk.common.custom.widget.LorralorTextView;

public final class ActivityInterviewConsentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MTKConfirmButton btnConsentSign;

  /**
   * Typed as the LorralorTextView from the io.lorralor.sdk.common.custom.widget package, as
   * imported here. A view of another class under this id makes bind throw ClassCastException.
   */
  @NonNull
  public final LorralorTextView tvInterviewType;

  @NonNull
  public final LorralorTextView tvResearcher;

  @NonNull
  public final LorralorTextView tvTitle;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private ActivityInterviewConsentBinding(@NonNull LinearLayout rootView,
      @NonNull MTKConfirmButton btnConsentSign, @NonNull LorralorTextView tvInterviewType,
      @NonNull LorralorTextView tvResearcher, @NonNull LorralorTextView tvTitle) {
    this.rootView = rootView;
    this.btnConsentSign = btnConsentSign;
    this.tvInterviewType = tvInterviewType;
    this.tvResearcher = tvResearcher;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInterviewConsentBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInterviewConsentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout root that bind expects; parent, if
    // given, only supplies the root's LayoutParams.
    View root = inflater.inflate(R.layout.activity_interview_consent, parent, false);
    if (attachToParent) {
      // Manual attachment needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInterviewConsentBinding bind(@NonNull View rootView) {
    // Leaving the block reports the id of the first missing view.
    int id;
    // id is updated before each lookup, so the message names the first failure. If
    // btn_consent_sign is missing, it is reported even when later views are also absent.
    missingId: {
      id = R.id.btn_consent_sign;
      MTKConfirmButton btnConsentSign = ViewBindings.findChildViewById(rootView, id);
      if (btnConsentSign == null) {
        break missingId;
      }

      id = R.id.tv_interview_type;
      LorralorTextView tvInterviewType = ViewBindings.findChildViewById(rootView, id);
      if (tvInterviewType == null) {
        break missingId;
      }

      id = R.id.tv_researcher;
      LorralorTextView tvResearcher = ViewBindings.findChildViewById(rootView, id);
      if (tvResearcher == null) {
        break missingId;
      }

      // tv_title is looked up last and only among rootView's children, so a view with that id
      // outside this tree is not matched.
      id = R.id.tv_title;
      LorralorTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new ActivityInterviewConsentBinding((LinearLayout) rootView, btnConsentSign,
          tvInterviewType, tvResearcher, tvTitle);
    }
    // Turns the failing numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
