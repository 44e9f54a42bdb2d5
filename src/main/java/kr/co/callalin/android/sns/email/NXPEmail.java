package kr.co.callalin.android.sns.email;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.email.ui.NXPEmailLoginDialog;

/**
 * The e-mail provider. Its sign-in is the SDK's own e-mail dialog, which signs up or in at the
 * account server itself and hands the answer back ("toyresult"); the provider keeps no session of
 * its own.
 */
public class NXPEmail extends NPAuthPlugin {
    private static final String SERVICE_NAME = "email";

    public NXPEmail(@NonNull Context context) {
        super(context);
    }

    @Override
    public void login(Activity activity, NPAuthListener listener) {
        NXPEmailLoginDialog dialog = NXPEmailLoginDialog.newInstance(activity);
        dialog.setResultListener(listener);
        dialog.showDialog(activity, NXPEmailLoginDialog.TAG);
    }

    @Override
    public void logout(Context context, NPAuthListener listener) {
        if (listener != null) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
        }
    }

    private static void noProviderSession(NPAuthListener listener) {
        if (listener != null) {
            listener.onResult(NXToyErrorCode.UNSUPPORTED.getCode(), "", null);
        }
    }

    @Override
    public void getUserInfo(Context context, NPAuthListener listener) {
        noProviderSession(listener);
    }

    @Override
    public void getFriends(Context context, boolean next, NPAuthFriendsListener listener) {
        if (listener != null) {
            listener.onResult(NXToyErrorCode.UNSUPPORTED.getCode(), "", false, null);
        }
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {
        noProviderSession(listener);
    }

    @Override
    public void isConnect(Context context, NPAuthListener listener) {
        noProviderSession(listener);
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeEmail.getValue();
    }
}
