/*
 * Binds the profile screen's layout, a CoordinatorLayout root with four containers, five text
 * views, a navigation bar and an included top section, to typed fields. bind looks up the eleven
 * children in declaration order and breaks to a NullPointerException naming the first missing id.
 * The included section is found as a plain View and handed to TopContainerForProfileBinding.bind,
 * whose result is stored in place of the view. inflate only builds the view tree and delegates to
 * bind.
 */
package io.lorralor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.android.R;
import io.lorralor.android.custom.widget.LorralorTextView;
import io.lorralor.sdk.common.custom.widget.MTKNavigationBarLayout;

public final class ActivityProfileBinding implements ViewBinding {

  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ConstraintLayout gettingPaidContainer;

  @NonNull
  public final ConstraintLayout locationContainer;

  @NonNull
  public final LinearLayout normalInfoContainer;

  @NonNull
  public final ConstraintLayout phoneNumberContainer;

  @NonNull
  public final LorralorTextView profileEmail;

  @NonNull
  public final LorralorTextView profileLocation;

  @NonNull
  public final LorralorTextView profilePaid;

  @NonNull
  public final LorralorTextView profilePhoneNumber;

  @NonNull
  public final LorralorTextView profileScreenName;

  @NonNull
  public final MTKNavigationBarLayout toolbarLayout;

  /**
   * Holds the nested binding produced from the included layout rather than the included view
   * itself, so that layout's children are reached through this object.
   */
  @NonNull
  public final TopContainerForProfileBinding topProfileContainer;

  /**
   * Private, so instances come only from bind after every lookup succeeded; that is what lets
   * every field be marked non-null.
   */
  private ActivityProfileBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout gettingPaidContainer,
      @NonNull ConstraintLayout locationContainer, @NonNull LinearLayout normalInfoContainer,
      @NonNull ConstraintLayout phoneNumberContainer, @NonNull LorralorTextView profileEmail,
      @NonNull LorralorTextView profileLocation, @NonNull LorralorTextView profilePaid,
      @NonNull LorralorTextView profilePhoneNumber, @NonNull LorralorTextView profileScreenName,
      @NonNull MTKNavigationBarLayout toolbarLayout,
      @NonNull TopContainerForProfileBinding topProfileContainer) {
    this.rootView = rootView;
    this.gettingPaidContainer = gettingPaidContainer;
    this.locationContainer = locationContainer;
    this.normalInfoContainer = normalInfoContainer;
    this.phoneNumberContainer = phoneNumberContainer;
    this.profileEmail = profileEmail;
    this.profileLocation = profileLocation;
    this.profilePaid = profilePaid;
    this.profilePhoneNumber = profilePhoneNumber;
    this.profileScreenName = profileScreenName;
    this.toolbarLayout = toolbarLayout;
    this.topProfileContainer = topProfileContainer;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, so the root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so parent only supplies layout params; when attachToParent is true the
    // parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id holding that view's id; the return at
    // the end is reached only if all eleven lookups succeed.
    missingId: {
      id = R.id.getting_paid_container;
      ConstraintLayout gettingPaidContainer = ViewBindings.findChildViewById(rootView, id);
      if (gettingPaidContainer == null) {
        break missingId;
      }

      id = R.id.location_container;
      ConstraintLayout locationContainer = ViewBindings.findChildViewById(rootView, id);
      if (locationContainer == null) {
        break missingId;
      }

      id = R.id.normal_info_container;
      LinearLayout normalInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (normalInfoContainer == null) {
        break missingId;
      }

      id = R.id.phone_number_container;
      ConstraintLayout phoneNumberContainer = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberContainer == null) {
        break missingId;
      }

      id = R.id.profile_email;
      LorralorTextView profileEmail = ViewBindings.findChildViewById(rootView, id);
      if (profileEmail == null) {
        break missingId;
      }

      id = R.id.profile_location;
      LorralorTextView profileLocation = ViewBindings.findChildViewById(rootView, id);
      if (profileLocation == null) {
        break missingId;
      }

      id = R.id.profile_paid;
      LorralorTextView profilePaid = ViewBindings.findChildViewById(rootView, id);
      if (profilePaid == null) {
        break missingId;
      }

      id = R.id.profile_phone_number;
      LorralorTextView profilePhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (profilePhoneNumber == null) {
        break missingId;
      }

      id = R.id.profile_screen_name;
      LorralorTextView profileScreenName = ViewBindings.findChildViewById(rootView, id);
      if (profileScreenName == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      MTKNavigationBarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.top_profile_container;
      // Fetched as a plain View because only its nested binding is kept, not the view.
      View topProfileContainer = ViewBindings.findChildViewById(rootView, id);
      if (topProfileContainer == null) {
        break missingId;
      }
      // Called only after the null check, so a missing include is reported by this method's
      // message; whatever the nested bind does with a broken included layout happens before this
      // constructor is reached.
      TopContainerForProfileBinding binding_topProfileContainer = TopContainerForProfileBinding.bind(topProfileContainer);

      // Assumes the layout root is a CoordinatorLayout; another root class throws
      // ClassCastException here.
      return new ActivityProfileBinding((CoordinatorLayout) rootView, gettingPaidContainer,
          locationContainer, normalInfoContainer, phoneNumberContainer, profileEmail,
          profileLocation, profilePaid, profilePhoneNumber, profileScreenName, toolbarLayout,
          binding_topProfileContainer);
    }
    // The message names the first missing view in lookup order, even if later ones are absent too;
    // getResourceName throws Resources.NotFoundException for an id unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
