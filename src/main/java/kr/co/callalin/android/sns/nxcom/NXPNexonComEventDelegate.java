package kr.co.callalin.android.sns.nxcom;

import android.app.Activity;

import kr.co.callalin.android.sns.NPAuthListener;

/**
 * What the .com sign-in dialog hands to its host: sign-up (the full one, or the simple one that
 * answers the new id and its Base64-encoded password), and finding a forgotten id or password.
 * Each sign-up answers its listener with a code and a bundle holding the new id.
 */
public interface NXPNexonComEventDelegate {
    void onSignUpNXCom(Activity activity, NPAuthListener listener);

    void onSimpleSignUp(Activity activity, NPAuthListener listener);

    /**
     * The search calls take no listener, so nothing is reported back to the dialog.
     */
    void onSearchID(Activity activity);

    void onSearchPassword(Activity activity);
}
