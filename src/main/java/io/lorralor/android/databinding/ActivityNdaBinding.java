/*
 * Binds the activity_nda layout: a LinearLayout root holding a confirm button, four ImageView
 * checkboxes, four LinearLayout containers, a WebView and a navigation bar. inflate creates the
 * view tree and passes its root to bind. bind finds each child by id and calls the private
 * constructor only after every lookup has succeeded, so any instance has all eleven references
 * set. A missing id ends the lookup with an exception that names it.
 */
package io.lorralor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.android.R;
import io.lorralor.sdk.common.custom.widget.MTKConfirmButton;
import io.lorralor.sdk.common.custom.widget.MTKNavigationBarLayout;

public final class ActivityNdaBinding implements ViewBinding {
  /**
   * The top view of the layout, returned by getRoot; the other fields are children found beneath
   * it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MTKConfirmButton btnSign;

  @NonNull
  public final ImageView checkboxNda;

  @NonNull
  public final ImageView checkboxPc;

  @NonNull
  public final ImageView checkboxPortrait;

  @NonNull
  public final ImageView checkboxSmsAD;

  @NonNull
  public final LinearLayout ndaLl;

  @NonNull
  public final WebView ndaWebview;

  @NonNull
  public final LinearLayout pcLl;

  @NonNull
  public final LinearLayout portraitLl;

  @NonNull
  public final LinearLayout smsADLl;

  @NonNull
  public final MTKNavigationBarLayout toolbarL;

  private ActivityNdaBinding(@NonNull LinearLayout rootView, @NonNull MTKConfirmButton btnSign,
      @NonNull ImageView checkboxNda, @NonNull ImageView checkboxPc,
      @NonNull ImageView checkboxPortrait, @NonNull ImageView checkboxSmsAD,
      @NonNull LinearLayout ndaLl, @NonNull WebView ndaWebview, @NonNull LinearLayout pcLl,
      @NonNull LinearLayout portraitLl, @NonNull LinearLayout smsADLl,
      @NonNull MTKNavigationBarLayout toolbarL) {
    this.rootView = rootView;
    this.btnSign = btnSign;
    this.checkboxNda = checkboxNda;
    this.checkboxPc = checkboxPc;
    this.checkboxPortrait = checkboxPortrait;
    this.checkboxSmsAD = checkboxSmsAD;
    this.ndaLl = ndaLl;
    this.ndaWebview = ndaWebview;
    this.pcLl = pcLl;
    this.portraitLl = portraitLl;
    this.smsADLl = smsADLl;
    this.toolbarL = toolbarL;
  }

  /**
   * Returns the root exactly as passed to bind, already narrowed to LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no container and no attachment; the caller decides where the root goes.
   */
  @NonNull
  public static ActivityNdaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent, when given, only provides layout params during inflation. The tree is added to it
   * by addView when attachToParent is true, which needs a non-null parent.
   */
  @NonNull
  public static ActivityNdaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_nda, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves the ids in declaration order. If checkbox_pc and nda_webview are both absent, the
   * error names checkbox_pc, because lookups stop at the first null.
   */
  @NonNull
  public static ActivityNdaBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.btn_sign;
      MTKConfirmButton btnSign = ViewBindings.findChildViewById(rootView, id);
      if (btnSign == null) {
        break missingId;
      }

      id = R.id.checkbox_nda;
      ImageView checkboxNda = ViewBindings.findChildViewById(rootView, id);
      if (checkboxNda == null) {
        break missingId;
      }

      id = R.id.checkbox_pc;
      ImageView checkboxPc = ViewBindings.findChildViewById(rootView, id);
      if (checkboxPc == null) {
        break missingId;
      }

      id = R.id.checkbox_portrait;
      ImageView checkboxPortrait = ViewBindings.findChildViewById(rootView, id);
      if (checkboxPortrait == null) {
        break missingId;
      }

      id = R.id.checkbox_smsAD;
      ImageView checkboxSmsAD = ViewBindings.findChildViewById(rootView, id);
      if (checkboxSmsAD == null) {
        break missingId;
      }

      id = R.id.nda_ll;
      LinearLayout ndaLl = ViewBindings.findChildViewById(rootView, id);
      if (ndaLl == null) {
        break missingId;
      }

      id = R.id.nda_webview;
      WebView ndaWebview = ViewBindings.findChildViewById(rootView, id);
      if (ndaWebview == null) {
        break missingId;
      }

      id = R.id.pc_ll;
      LinearLayout pcLl = ViewBindings.findChildViewById(rootView, id);
      if (pcLl == null) {
        break missingId;
      }

      id = R.id.portrait_ll;
      LinearLayout portraitLl = ViewBindings.findChildViewById(rootView, id);
      if (portraitLl == null) {
        break missingId;
      }

      id = R.id.smsAD_ll;
      LinearLayout smsADLl = ViewBindings.findChildViewById(rootView, id);
      if (smsADLl == null) {
        break missingId;
      }

      id = R.id.toolbar_l;
      MTKNavigationBarLayout toolbarL = ViewBindings.findChildViewById(rootView, id);
      if (toolbarL == null) {
        break missingId;
      }

      // Reached only when all eleven lookups found a view. The root must be a LinearLayout for
      // this cast to succeed.
      return new ActivityNdaBinding((LinearLayout) rootView, btnSign, checkboxNda, checkboxPc,
          checkboxPortrait, checkboxSmsAD, ndaLl, ndaWebview, pcLl, portraitLl, smsADLl, toolbarL);
    }
    // The id still holds the last value assigned before the break, which is the one that was not
    // found; its resource name makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
