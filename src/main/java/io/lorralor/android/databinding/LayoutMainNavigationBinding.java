/*
 * Holds typed references to the views of a navigation layout whose root is a ConstraintLayout, so
 * callers reach each child through a final field instead of repeated id lookups. Control enters
 * through the static bind method. It looks up every child id under the given root in a fixed
 * order, stops at the first one that is absent, and throws with that id's resource name. Only when
 * every lookup succeeds does it call the private constructor, which stores the root and each
 * child. After that the object only hands out the same view references: it keeps no other state
 * and never changes the views itself.
 */
package io.lorralor.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.android.R;
import io.lorralor.android.custom.CircleImageView;
import io.lorralor.android.custom.widget.LorralorTextView;

/**
 * An instance can only come from bind, so any instance a caller holds already has every child
 * found and every field set to a non-null view.
 */
public final class LayoutMainNavigationBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which gives callers the root as a ConstraintLayout
   * with no cast on their side.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is final and assigned once in the constructor, so it keeps pointing at the
   * same view object for the life of the binding. Re-binding the same root view returns the same
   * views in a new holder.
   */
  @NonNull
  public final CircleImageView civLoginProfileImage;

  @NonNull
  public final CircleImageView civProfileImage;

  @NonNull
  public final ConstraintLayout clLoginContainer;

  @NonNull
  public final ConstraintLayout clUserContainer;

  @NonNull
  public final LinearLayout debugLabel;

  @NonNull
  public final ImageView ivMoreArrow;

  /**
   * The LinearLayout rows that follow are plain containers here. Click handling or visibility for
   * them is set by whoever holds the binding, not by this class.
   */
  @NonNull
  public final LinearLayout llMenuApplicationHistory;

  @NonNull
  public final LinearLayout llMenuContact;

  @NonNull
  public final LinearLayout llMenuInvitationCode;

  @NonNull
  public final LinearLayout llMenuMore;

  @NonNull
  public final LinearLayout llMenuMoreLogout;

  @NonNull
  public final LinearLayout llMenuMoreNexonNightPush;

  @NonNull
  public final LinearLayout llMenuMoreNexonPushAd;

  @NonNull
  public final LinearLayout llMenuMoreNexonSmsAd;

  @NonNull
  public final LinearLayout llMenuMoreNexonUnregister;

  @NonNull
  public final LinearLayout llMenuMoreSubPolicy;

  @NonNull
  public final LinearLayout llMenuMoreSubRate;

  @NonNull
  public final LinearLayout llMenuMoreSubTerms;

  @NonNull
  public final LinearLayout llMenuNotification;

  @NonNull
  public final LinearLayout llMenuProfile;

  @NonNull
  public final LinearLayout llMenuProject;

  @NonNull
  public final LinearLayout llMenuReferral;

  @NonNull
  public final LinearLayout llMoreSubMenu;

  @NonNull
  public final LinearLayout llNexonCashContainer;

  @NonNull
  public final LinearLayout llUserEarnContainer;

  /**
   * The Switch fields hand out the widgets themselves. Checked state is read and changed on the
   * widget, and the binding keeps no copy of it.
   */
  @NonNull
  public final Switch nexonAdPushSwitch;

  /**
   * Unlike the tv-prefixed fields, this one is typed as a plain TextView, so only the platform
   * TextView API is reachable through it without a cast.
   */
  @NonNull
  public final TextView nexonCashBalance;

  @NonNull
  public final Switch nexonNightPushSwitch;

  @NonNull
  public final Switch nexonSmsSwitch;

  @NonNull
  public final Switch notificationSwitch;

  /**
   * Only the ProgressBar widget is stored. Showing or hiding it is left to the caller.
   */
  @NonNull
  public final ProgressBar pbLogoutLoading;

  /**
   * Typed as a bare View, so any view class placed under this id satisfies the lookup.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final Switch touchFeedbackSwitch;

  /**
   * The custom text view type is checked when the lookup result is assigned. A platform TextView
   * under one of these ids fails with ClassCastException, not with the missing-view error.
   */
  @NonNull
  public final LorralorTextView tvBuildVersion;

  @NonNull
  public final LorralorTextView tvLocation;

  @NonNull
  public final LorralorTextView tvLoginContent;

  @NonNull
  public final LorralorTextView tvLoginTitle;

  @NonNull
  public final LorralorTextView tvNextPayout;

  @NonNull
  public final LorralorTextView tvScreenName;

  @NonNull
  public final LorralorTextView tvTotalEarning;

  /**
   * Private so that the only path to an instance goes through bind's null checks. The parameter
   * order matches the order of the arguments in bind's constructor call one for one.
   */
  private LayoutMainNavigationBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleImageView civLoginProfileImage, @NonNull CircleImageView civProfileImage,
      @NonNull ConstraintLayout clLoginContainer, @NonNull ConstraintLayout clUserContainer,
      @NonNull LinearLayout debugLabel, @NonNull ImageView ivMoreArrow,
      @NonNull LinearLayout llMenuApplicationHistory, @NonNull LinearLayout llMenuContact,
      @NonNull LinearLayout llMenuInvitationCode, @NonNull LinearLayout llMenuMore,
      @NonNull LinearLayout llMenuMoreLogout, @NonNull LinearLayout llMenuMoreNexonNightPush,
      @NonNull LinearLayout llMenuMoreNexonPushAd, @NonNull LinearLayout llMenuMoreNexonSmsAd,
      @NonNull LinearLayout llMenuMoreNexonUnregister, @NonNull LinearLayout llMenuMoreSubPolicy,
      @NonNull LinearLayout llMenuMoreSubRate, @NonNull LinearLayout llMenuMoreSubTerms,
      @NonNull LinearLayout llMenuNotification, @NonNull LinearLayout llMenuProfile,
      @NonNull LinearLayout llMenuProject, @NonNull LinearLayout llMenuReferral,
      @NonNull LinearLayout llMoreSubMenu, @NonNull LinearLayout llNexonCashContainer,
      @NonNull LinearLayout llUserEarnContainer, @NonNull Switch nexonAdPushSwitch,
      @NonNull TextView nexonCashBalance, @NonNull Switch nexonNightPushSwitch,
      @NonNull Switch nexonSmsSwitch, @NonNull Switch notificationSwitch,
      @NonNull ProgressBar pbLogoutLoading, @NonNull View separator,
      @NonNull Switch touchFeedbackSwitch, @NonNull LorralorTextView tvBuildVersion,
      @NonNull LorralorTextView tvLocation, @NonNull LorralorTextView tvLoginContent,
      @NonNull LorralorTextView tvLoginTitle, @NonNull LorralorTextView tvNextPayout,
      @NonNull LorralorTextView tvScreenName, @NonNull LorralorTextView tvTotalEarning) {
    // Plain field stores with no checks. The non-null guarantee comes entirely from bind having
    // rejected every missing view before calling here.
    this.rootView = rootView;
    this.civLoginProfileImage = civLoginProfileImage;
    this.civProfileImage = civProfileImage;
    this.clLoginContainer = clLoginContainer;
    this.clUserContainer = clUserContainer;
    this.debugLabel = debugLabel;
    this.ivMoreArrow = ivMoreArrow;
    this.llMenuApplicationHistory = llMenuApplicationHistory;
    this.llMenuContact = llMenuContact;
    this.llMenuInvitationCode = llMenuInvitationCode;
    this.llMenuMore = llMenuMore;
    this.llMenuMoreLogout = llMenuMoreLogout;
    this.llMenuMoreNexonNightPush = llMenuMoreNexonNightPush;
    this.llMenuMoreNexonPushAd = llMenuMoreNexonPushAd;
    this.llMenuMoreNexonSmsAd = llMenuMoreNexonSmsAd;
    this.llMenuMoreNexonUnregister = llMenuMoreNexonUnregister;
    this.llMenuMoreSubPolicy = llMenuMoreSubPolicy;
    this.llMenuMoreSubRate = llMenuMoreSubRate;
    this.llMenuMoreSubTerms = llMenuMoreSubTerms;
    this.llMenuNotification = llMenuNotification;
    this.llMenuProfile = llMenuProfile;
    this.llMenuProject = llMenuProject;
    this.llMenuReferral = llMenuReferral;
    this.llMoreSubMenu = llMoreSubMenu;
    this.llNexonCashContainer = llNexonCashContainer;
    this.llUserEarnContainer = llUserEarnContainer;
    this.nexonAdPushSwitch = nexonAdPushSwitch;
    this.nexonCashBalance = nexonCashBalance;
    this.nexonNightPushSwitch = nexonNightPushSwitch;
    this.nexonSmsSwitch = nexonSmsSwitch;
    this.notificationSwitch = notificationSwitch;
    this.pbLogoutLoading = pbLogoutLoading;
    this.separator = separator;
    this.touchFeedbackSwitch = touchFeedbackSwitch;
    this.tvBuildVersion = tvBuildVersion;
    this.tvLocation = tvLocation;
    this.tvLoginContent = tvLoginContent;
    this.tvLoginTitle = tvLoginTitle;
    this.tvNextPayout = tvNextPayout;
    this.tvScreenName = tvScreenName;
    this.tvTotalEarning = tvTotalEarning;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Callers hand in an already inflated view. The result holds references into that view tree and
   * does not own or detach any of it.
   */
  @NonNull
  public static LayoutMainNavigationBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // A break out of this labeled block skips the return and lands on the throw below. At that
    // point id still holds the value set just before the failed lookup.
    missingId: {
      // The order of lookups decides which id is reported. For example, if both tv_location and
      // tv_screen_name are absent, the error names tv_location, because it is looked up first and
      // the block is left at once.
      id = R.id.civ_login_profile_image;
      // The lookup returns null when no view with the id is found under rootView, which is the
      // only case the following check treats as a failure.
      CircleImageView civLoginProfileImage = ViewBindings.findChildViewById(rootView, id);
      if (civLoginProfileImage == null) {
        break missingId;
      }

      id = R.id.civ_profile_image;
      CircleImageView civProfileImage = ViewBindings.findChildViewById(rootView, id);
      if (civProfileImage == null) {
        break missingId;
      }

      id = R.id.cl_login_container;
      ConstraintLayout clLoginContainer = ViewBindings.findChildViewById(rootView, id);
      if (clLoginContainer == null) {
        break missingId;
      }

      id = R.id.cl_user_container;
      ConstraintLayout clUserContainer = ViewBindings.findChildViewById(rootView, id);
      if (clUserContainer == null) {
        break missingId;
      }

      id = R.id.debug_label;
      LinearLayout debugLabel = ViewBindings.findChildViewById(rootView, id);
      if (debugLabel == null) {
        break missingId;
      }

      id = R.id.iv_more_arrow;
      ImageView ivMoreArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivMoreArrow == null) {
        break missingId;
      }

      id = R.id.ll_menu_application_history;
      LinearLayout llMenuApplicationHistory = ViewBindings.findChildViewById(rootView, id);
      if (llMenuApplicationHistory == null) {
        break missingId;
      }

      id = R.id.ll_menu_contact;
      LinearLayout llMenuContact = ViewBindings.findChildViewById(rootView, id);
      if (llMenuContact == null) {
        break missingId;
      }

      id = R.id.ll_menu_invitation_code;
      LinearLayout llMenuInvitationCode = ViewBindings.findChildViewById(rootView, id);
      if (llMenuInvitationCode == null) {
        break missingId;
      }

      id = R.id.ll_menu_more;
      LinearLayout llMenuMore = ViewBindings.findChildViewById(rootView, id);
      if (llMenuMore == null) {
        break missingId;
      }

      id = R.id.ll_menu_more_logout;
      LinearLayout llMenuMoreLogout = ViewBindings.findChildViewById(rootView, id);
      if (llMenuMoreLogout == null) {
        break missingId;
      }

      id = R.id.ll_menu_more_nexon_night_push;
      LinearLayout llMenuMoreNexonNightPush = ViewBindings.findChildViewById(rootView, id);
      if (llMenuMoreNexonNightPush == null) {
        break missingId;
      }

      id = R.id.ll_menu_more_nexon_push_ad;
      LinearLayout llMenuMoreNexonPushAd = ViewBindings.findChildViewById(rootView, id);
      if (llMenuMoreNexonPushAd == null) {
        break missingId;
      }

      id = R.id.ll_menu_more_nexon_sms_ad;
      LinearLayout llMenuMoreNexonSmsAd = ViewBindings.findChildViewById(rootView, id);
      if (llMenuMoreNexonSmsAd == null) {
        break missingId;
      }

      id = R.id.ll_menu_more_nexon_unregister;
      LinearLayout llMenuMoreNexonUnregister = ViewBindings.findChildViewById(rootView, id);
      if (llMenuMoreNexonUnregister == null) {
        break missingId;
      }

      id = R.id.ll_menu_more_sub_policy;
      LinearLayout llMenuMoreSubPolicy = ViewBindings.findChildViewById(rootView, id);
      if (llMenuMoreSubPolicy == null) {
        break missingId;
      }

      id = R.id.ll_menu_more_sub_rate;
      LinearLayout llMenuMoreSubRate = ViewBindings.findChildViewById(rootView, id);
      if (llMenuMoreSubRate == null) {
        break missingId;
      }

      id = R.id.ll_menu_more_sub_terms;
      LinearLayout llMenuMoreSubTerms = ViewBindings.findChildViewById(rootView, id);
      if (llMenuMoreSubTerms == null) {
        break missingId;
      }

      id = R.id.ll_menu_notification;
      LinearLayout llMenuNotification = ViewBindings.findChildViewById(rootView, id);
      if (llMenuNotification == null) {
        break missingId;
      }

      id = R.id.ll_menu_profile;
      LinearLayout llMenuProfile = ViewBindings.findChildViewById(rootView, id);
      if (llMenuProfile == null) {
        break missingId;
      }

      id = R.id.ll_menu_project;
      LinearLayout llMenuProject = ViewBindings.findChildViewById(rootView, id);
      if (llMenuProject == null) {
        break missingId;
      }

      id = R.id.ll_menu_referral;
      LinearLayout llMenuReferral = ViewBindings.findChildViewById(rootView, id);
      if (llMenuReferral == null) {
        break missingId;
      }

      // A failure here still leaves every earlier lookup done and its view found, but none of
      // those views is kept. Nothing is stored until the constructor runs.
      id = R.id.ll_more_sub_menu;
      LinearLayout llMoreSubMenu = ViewBindings.findChildViewById(rootView, id);
      if (llMoreSubMenu == null) {
        break missingId;
      }

      id = R.id.ll_nexon_cash_container;
      LinearLayout llNexonCashContainer = ViewBindings.findChildViewById(rootView, id);
      if (llNexonCashContainer == null) {
        break missingId;
      }

      id = R.id.ll_user_earn_container;
      LinearLayout llUserEarnContainer = ViewBindings.findChildViewById(rootView, id);
      if (llUserEarnContainer == null) {
        break missingId;
      }

      id = R.id.nexon_ad_push_switch;
      Switch nexonAdPushSwitch = ViewBindings.findChildViewById(rootView, id);
      if (nexonAdPushSwitch == null) {
        break missingId;
      }

      id = R.id.nexon_cash_balance;
      TextView nexonCashBalance = ViewBindings.findChildViewById(rootView, id);
      if (nexonCashBalance == null) {
        break missingId;
      }

      id = R.id.nexon_night_push_switch;
      Switch nexonNightPushSwitch = ViewBindings.findChildViewById(rootView, id);
      if (nexonNightPushSwitch == null) {
        break missingId;
      }

      id = R.id.nexon_sms_switch;
      Switch nexonSmsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (nexonSmsSwitch == null) {
        break missingId;
      }

      id = R.id.notification_switch;
      Switch notificationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (notificationSwitch == null) {
        break missingId;
      }

      id = R.id.pb_logout_loading;
      ProgressBar pbLogoutLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLogoutLoading == null) {
        break missingId;
      }

      // Because the local is typed View, no cast can fail for this id. Only absence stops the
      // binding.
      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.touch_feedback_switch;
      Switch touchFeedbackSwitch = ViewBindings.findChildViewById(rootView, id);
      if (touchFeedbackSwitch == null) {
        break missingId;
      }

      id = R.id.tv_build_version;
      LorralorTextView tvBuildVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvBuildVersion == null) {
        break missingId;
      }

      id = R.id.tv_location;
      LorralorTextView tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      id = R.id.tv_login_content;
      LorralorTextView tvLoginContent = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginContent == null) {
        break missingId;
      }

      id = R.id.tv_login_title;
      LorralorTextView tvLoginTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginTitle == null) {
        break missingId;
      }

      id = R.id.tv_next_payout;
      LorralorTextView tvNextPayout = ViewBindings.findChildViewById(rootView, id);
      if (tvNextPayout == null) {
        break missingId;
      }

      id = R.id.tv_screen_name;
      LorralorTextView tvScreenName = ViewBindings.findChildViewById(rootView, id);
      if (tvScreenName == null) {
        break missingId;
      }

      // This is the last check. Passing it means all child ids were found, and control falls
      // through to the constructor call.
      id = R.id.tv_total_earning;
      LorralorTextView tvTotalEarning = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalEarning == null) {
        break missingId;
      }

      // The root is cast only here, after all child lookups. A root that is not a ConstraintLayout
      // throws ClassCastException even though every child was present.
      return new LayoutMainNavigationBinding((ConstraintLayout) rootView, civLoginProfileImage,
          civProfileImage, clLoginContainer, clUserContainer, debugLabel, ivMoreArrow,
          llMenuApplicationHistory, llMenuContact, llMenuInvitationCode, llMenuMore,
          llMenuMoreLogout, llMenuMoreNexonNightPush, llMenuMoreNexonPushAd, llMenuMoreNexonSmsAd,
          llMenuMoreNexonUnregister, llMenuMoreSubPolicy, llMenuMoreSubRate, llMenuMoreSubTerms,
          llMenuNotification, llMenuProfile, llMenuProject, llMenuReferral, llMoreSubMenu,
          llNexonCashContainer, llUserEarnContainer, nexonAdPushSwitch, nexonCashBalance,
          nexonNightPushSwitch, nexonSmsSwitch, notificationSwitch, pbLogoutLoading, separator,
          touchFeedbackSwitch, tvBuildVersion, tvLocation, tvLoginContent, tvLoginTitle,
          tvNextPayout, tvScreenName, tvTotalEarning);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so the message names
    // the id instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception thrown is NullPointerException, so code catching other exception types will
    // not stop it. The message is the fixed prefix followed by the resolved name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
