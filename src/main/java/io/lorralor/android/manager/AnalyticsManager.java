/*
 * Sends named events to Firebase Analytics through one lazily created instance. Each public method
 * packs its arguments into a Bundle under fixed keys and hands it to log. log adds the platform
 * tag and, when a current user has a non-empty object id, that id before passing the event to
 * FirebaseAnalytics.
 */
package io.lorralor.android.manager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.lorralor.android.model.User;

public class AnalyticsManager {

    private static AnalyticsManager instance = null;
    private Context context;
    private AnalyticsManager(Context context){
        this.context = context;
    }
    public static AnalyticsManager getInstance(Context context){
        // Only the first caller's context is stored; later calls with another context still get
        // the instance holding the first one.
        if(instance == null) instance = new AnalyticsManager(context);
        return instance;
    }

    // Events
    public void doneSingUpProfile(boolean profilePic, boolean pushNotification, boolean location){
        Bundle bundle = new Bundle();
        bundle.putBoolean("profilePic", profilePic);
        bundle.putBoolean("pushNotification", pushNotification);
        bundle.putBoolean("location", location);
        log("signup_profile", bundle);
    }

    public void logout(){
        try{
            Bundle bundle = new Bundle();
            String login = User.getCurrentUser().getAdditionalLogin();
            // A null or empty additional login is reported as email; any other value is
            // lowercased, so Phone is logged as phone.
            bundle.putString("loginType", TextUtils.isEmpty(login) ? "email" : login.toLowerCase());
            log("logout", bundle);
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    public void redeemReferral(){
        log("referral_redeem", new Bundle());
    }

    public void filterGig(String gigFilterTitle){
        Bundle bundle = new Bundle();
        bundle.putString("gigFileterTitle", gigFilterTitle);
        log("gig_filter", bundle);
    }

    public void startApplication(String campaignGigId){
        Bundle bundle = new Bundle();
        bundle.putString("campaignGigId", campaignGigId);
        log("application_start", bundle);
    }

    public void startPhoneNumberVerification(){
        log("phone_number_verification_start", new Bundle());
    }

    public void completeProfiling(String profileTitle, int timeLapse){
        Bundle bundle = new Bundle();
        bundle.putString("profileTitle", profileTitle);
        bundle.putInt("timeLapse", timeLapse);
        log("profile_completion", bundle);
    }

    public void selectedMenu(String subMenuTitle){
        Bundle bundle = new Bundle();
        bundle.putString("subMenuTitle", subMenuTitle);
        log("hamburger_menu", bundle);
    }

    // Log
    private void log(String event, Bundle bundle){
        bundle.putString("os", "Android");
        // The id key is left out when there is no current user or its object id is null or empty.
        if(User.getCurrentUser() != null && !TextUtils.isEmpty(User.getCurrentUser().getObjectId()))
            bundle.putString("id", User.getCurrentUser().getObjectId());
        FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
    }
}
