/*
 * Plugs the membership sign-in into the SDK's auth-plugin interface. Sign-in shows a dialog that
 * hands the accepted id and password straight to the caller's NXPProviderAuthenticationListener,
 * so the plugin never holds a token. Every session query therefore answers UNSUPPORTED through
 * notSignedIn, logout always succeeds and isConnected is always false. Withdrawal builds a form
 * post to the Page server and shows it in the SDK's web dialog.
 */
package kr.co.callalin.android.sns.nxcom;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.nxcom.ui.NXPNXComSignInDialog;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The .com (membership) provider. Its sign-in is the SDK's own id/password dialog against the
 * account server, so the provider keeps no session of its own; the membership's withdrawal page is
 * a page of the account server's Page host, shown in the SDK's web dialog.
 */
public class NPNexonCom extends NPAuthPlugin implements NXPSignIn {
    private static final String SERVICE_NAME = "nxcom";
    /**
     * Appended to the Page server URL exactly as that URL is returned, with no separator added.
     */
    private static final String UNREGISTER_PATH = "/membership/unregister";

    public NPNexonCom(@NonNull Context context) {
        super(context);
    }

    /**
     * Shows the membership's withdrawal page for the account (the app token and the member access
     * code are posted to it); the listener is told once the page closes.
     */
    public void unregisterNexonMembership(@NonNull Activity activity, @NonNull String appCrypt, @NonNull String memberAccessCode, @NonNull NPListener listener) {
        String url = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Page) + UNREGISTER_PATH;
        NXPWebInfo webInfo = new NXPWebInfo(url);
        // Uri.encode escapes reserved characters such as & and =, so a value like a&b is sent as
        // a%26b and cannot split into a second form field.
        webInfo.setPostData("appCrypt=" + Uri.encode(appCrypt) + "&memberAccessCode=" + Uri.encode(memberAccessCode));

        NXPWebDialog dialog = NXPWebDialog.newInstance(activity, webInfo, true);
        // Whatever the dialog reports when it closes is passed straight to the caller's listener.
        dialog.setCloseListener(listener::onResult);
        dialog.showDialog(activity, "NXPWebDialog");
    }

    /**
     * Shared answer for every query that needs a session: UNSUPPORTED, an empty message and no
     * result. A null listener is skipped rather than failing.
     */
    private static void notSignedIn(NPAuthListener listener) {
        if (listener != null) {
            listener.onResult(NXToyErrorCode.UNSUPPORTED.getCode(), "", null);
        }
    }

    /**
     * Shows the id/password dialog; the listener gets the id and password the account server
     * accepted. A sign-in made to get the serial number (the activity's intent says
     * featureGetNexonSN) checks them with the serial-number request and offers no sign-up.
     */
    @Override
    public void signIn(@NonNull Activity activity, @NonNull NXPProviderAuthenticationListener authListener) {
        // A missing intent and a missing extra both count as an ordinary sign-in.
        boolean forNexonSN = activity.getIntent() != null && activity.getIntent().getBooleanExtra("featureGetNexonSN", false);
        NXPNXComSignInDialog dialog = NXPNXComSignInDialog.newInstance(activity, "", !forNexonSN);
        dialog.setResultListener(authListener);
        dialog.showDialog(activity, NXPNXComSignInDialog.TAG);
    }

    /**
     * The facade signs in with the dialog's id and password (NXToyAuthManager uses signIn), so a
     * plain login has no token to give.
     */
    @Override
    public void login(Activity activity, @NonNull NPAuthListener listener) {
        notSignedIn(listener);
    }

    @Override
    public void logout(Context context, NPAuthListener listener) {
        // Nothing is held locally, so there is nothing to clear and the result is always SUCCESS.
        if (listener != null) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
        }
    }

    @Override
    public void getUserInfo(Context context, NPAuthListener listener) {
        notSignedIn(listener);
    }

    @Override
    public void getFriends(Context context, boolean next, NPAuthFriendsListener listener) {
        // Friends are never offered by this provider; the reply is UNSUPPORTED with an empty
        // message and a null list.
        if (listener != null) {
            listener.onResult(NXToyErrorCode.UNSUPPORTED.getCode(), "", false, null);
        }
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {
        notSignedIn(listener);
    }

    @Override
    public void isConnect(Context context, NPAuthListener listener) {
        notSignedIn(listener);
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public boolean isConnected() {
        // Always false, in line with the UNSUPPORTED answers above, since no session is ever
        // stored here.
        return false;
    }

    @Override
    public int getProviderCode() {
        // Reports the LoginTypeNXCom value as this plugin's provider code.
        return NXToyLoginType.LoginTypeNXCom.getValue();
    }
}
