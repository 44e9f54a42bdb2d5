/*
 * Binds an already inflated profile header view tree to typed fields for the profile image, its
 * background image and the change button. No inflate method is offered, so callers must supply the
 * root themselves. bind looks up the three children in a fixed order and casts the root to
 * LinearLayout. The first child that is not found stops the lookups and raises a
 * NullPointerException carrying that child's resource name.
 */
package io.lorralor.android.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.android.R;
import io.lorralor.android.custom.CircleImageView;

public final class TopContainerForProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleImageView profileImage;

  @NonNull
  public final CircleImageView profileImageBackground;

  @NonNull
  public final ImageButton profileImageChangeButton;

  private TopContainerForProfileBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView profileImage, @NonNull CircleImageView profileImageBackground,
      @NonNull ImageButton profileImageChangeButton) {
    this.rootView = rootView;
    this.profileImage = profileImage;
    this.profileImageBackground = profileImageBackground;
    this.profileImageChangeButton = profileImageChangeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopContainerForProfileBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup so that after a break it names the first missing view;
    // if profile_image_background is absent, the message names it and the button lookup never
    // runs.
    int id;
    missingId: {
      id = R.id.profile_image;
      CircleImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.profile_image_background;
      CircleImageView profileImageBackground = ViewBindings.findChildViewById(rootView, id);
      if (profileImageBackground == null) {
        break missingId;
      }

      id = R.id.profile_image_change_button;
      ImageButton profileImageChangeButton = ViewBindings.findChildViewById(rootView, id);
      if (profileImageChangeButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new TopContainerForProfileBinding((LinearLayout) rootView, profileImage,
          profileImageBackground, profileImageChangeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
