/*
 * Binds the activity_signature layout, whose LinearLayout root holds an InkView, three text views,
 * three buttons and a nested LinearLayout. bind checks the eight ids in declaration order. It
 * either wraps them all in a binding with final public fields or throws a NullPointerException
 * naming the first absent one. Both inflate overloads end in that same call.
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

import com.simplify.ink.InkView;

import io.lorralor.android.R;
import io.lorralor.android.custom.widget.LorralorTextView;

public final class ActivitySignatureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancel;

  @NonNull
  public final InkView signature;

  @NonNull
  public final LorralorTextView signatureBy;

  @NonNull
  public final Button signatureClear;

  @NonNull
  public final LorralorTextView signatureDate;

  @NonNull
  public final LorralorTextView signatureProjectId;

  @NonNull
  public final Button submit;

  @NonNull
  public final LinearLayout textContainer;

  private ActivitySignatureBinding(@NonNull LinearLayout rootView, @NonNull Button cancel,
      @NonNull InkView signature, @NonNull LorralorTextView signatureBy,
      @NonNull Button signatureClear, @NonNull LorralorTextView signatureDate,
      @NonNull LorralorTextView signatureProjectId, @NonNull Button submit,
      @NonNull LinearLayout textContainer) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.signature = signature;
    this.signatureBy = signatureBy;
    this.signatureClear = signatureClear;
    this.signatureDate = signatureDate;
    this.signatureProjectId = signatureProjectId;
    this.submit = submit;
    this.textContainer = textContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySignatureBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, inflate returns the bare layout root without container LayoutParams, and
    // attaching it is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given, so the returned view is the layout's root
    // rather than parent, which is what bind must receive.
    View root = inflater.inflate(R.layout.activity_signature, parent, false);
    if (attachToParent) {
      // Throws NullPointerException here if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySignatureBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.cancel;
      Button cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.signature;
      // The lookup only requires that the view with id signature be an InkView instance; any other
      // class fails the assignment with ClassCastException.
      InkView signature = ViewBindings.findChildViewById(rootView, id);
      if (signature == null) {
        break missingId;
      }

      id = R.id.signature_by;
      LorralorTextView signatureBy = ViewBindings.findChildViewById(rootView, id);
      if (signatureBy == null) {
        break missingId;
      }

      id = R.id.signature_clear;
      Button signatureClear = ViewBindings.findChildViewById(rootView, id);
      if (signatureClear == null) {
        break missingId;
      }

      id = R.id.signature_date;
      LorralorTextView signatureDate = ViewBindings.findChildViewById(rootView, id);
      if (signatureDate == null) {
        break missingId;
      }

      id = R.id.signature_project_id;
      LorralorTextView signatureProjectId = ViewBindings.findChildViewById(rootView, id);
      if (signatureProjectId == null) {
        break missingId;
      }

      id = R.id.submit;
      Button submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      // text_container is the last lookup, so it is reported only when every id before it was
      // found.
      id = R.id.text_container;
      LinearLayout textContainer = ViewBindings.findChildViewById(rootView, id);
      if (textContainer == null) {
        break missingId;
      }

      // All eight views are non-null at this point; the root must be a LinearLayout for the cast
      // to pass.
      return new ActivitySignatureBinding((LinearLayout) rootView, cancel, signature, signatureBy,
          signatureClear, signatureDate, signatureProjectId, submit, textContainer);
    }
    // Example: if both signature_by and submit are missing, id holds R.id.signature_by because
    // that lookup breaks first, and the message ends with its id/signature_by entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
