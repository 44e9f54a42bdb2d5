/*
 * Binds the profile form layout, a CoordinatorLayout root with a circular profile image, an
 * image-change icon, e-mail and screen-name fields, a next button and a title, to public final
 * fields. inflate creates the view tree and passes it to bind, which resolves the six children by
 * id in a fixed order. It builds the binding only if each one exists, and otherwise throws a
 * NullPointerException naming the first id not found.
 */
package io.lorralor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.android.R;
import io.lorralor.android.custom.CircleImageView;
import io.lorralor.android.custom.widget.LorralorTextView;
import io.lorralor.sdk.common.custom.widget.MTKBoxedTextField;
import io.lorralor.sdk.common.custom.widget.MTKRoundImageButton;

public final class ActivityProfileFormBinding implements ViewBinding {

  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CircleImageView civProfileImage;

  @NonNull
  public final MTKBoxedTextField evEmail;

  @NonNull
  public final MTKBoxedTextField evScreenName;

  @NonNull
  public final ImageView ivImageChange;

  @NonNull
  public final MTKRoundImageButton ivProfileNextButton;

  @NonNull
  public final LorralorTextView tvProfileTitle;

  /**
   * Private, so a binding exists only once bind has found all six views, which is why each field
   * can be non-null.
   */
  private ActivityProfileFormBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CircleImageView civProfileImage, @NonNull MTKBoxedTextField evEmail,
      @NonNull MTKBoxedTextField evScreenName, @NonNull ImageView ivImageChange,
      @NonNull MTKRoundImageButton ivProfileNextButton, @NonNull LorralorTextView tvProfileTitle) {
    this.rootView = rootView;
    this.civProfileImage = civProfileImage;
    this.evEmail = evEmail;
    this.evScreenName = evScreenName;
    this.ivImageChange = ivImageChange;
    this.ivProfileNextButton = ivProfileNextButton;
    this.tvProfileTitle = tvProfileTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileFormBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, leaving the root detached and without parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so parent only provides layout params; with attachToParent true a null
    // parent makes addView throw.
    View root = inflater.inflate(R.layout.activity_profile_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileFormBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order; a failure breaks out with id holding that view's id, skipping
    // the constructor.
    missingId: {
      id = R.id.civ_profile_image;
      CircleImageView civProfileImage = ViewBindings.findChildViewById(rootView, id);
      if (civProfileImage == null) {
        break missingId;
      }

      id = R.id.ev_email;
      MTKBoxedTextField evEmail = ViewBindings.findChildViewById(rootView, id);
      if (evEmail == null) {
        break missingId;
      }

      id = R.id.ev_screen_name;
      MTKBoxedTextField evScreenName = ViewBindings.findChildViewById(rootView, id);
      if (evScreenName == null) {
        break missingId;
      }

      id = R.id.iv_image_change;
      // findChildViewById is generic, so a view with this id whose class is not ImageView fails
      // with ClassCastException at this assignment rather than being treated as missing.
      ImageView ivImageChange = ViewBindings.findChildViewById(rootView, id);
      if (ivImageChange == null) {
        break missingId;
      }

      id = R.id.iv_profile_next_button;
      MTKRoundImageButton ivProfileNextButton = ViewBindings.findChildViewById(rootView, id);
      if (ivProfileNextButton == null) {
        break missingId;
      }

      id = R.id.tv_profile_title;
      LorralorTextView tvProfileTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileTitle == null) {
        break missingId;
      }

      // Assumes the layout root is a CoordinatorLayout; any other root class throws
      // ClassCastException.
      return new ActivityProfileFormBinding((CoordinatorLayout) rootView, civProfileImage, evEmail,
          evScreenName, ivImageChange, ivProfileNextButton, tvProfileTitle);
    }
    // Only the first missing view in lookup order is named; getResourceName throws
    // Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
