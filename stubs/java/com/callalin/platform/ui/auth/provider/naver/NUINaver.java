// Stand-in for the Naver sign-in wrapper (the Naver login SDK): sign-in services are not rebuilt
// and no registry serves the SDK. This provider is never signed in: sign-in answers UNSUPPORTED,
// every query answers not connected, sign-out succeeds.
package com.callalin.platform.ui.auth.provider.naver;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.platform.auth.NXPOAuth;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;

public class NUINaver extends NPAuthPlugin implements NXPSignIn, NXPOAuth {
    private static final String NOT_AVAILABLE = "Naver is not available in this build";

    public NUINaver(@NonNull Context context) {
        super(context);
    }

    private static void notSignedIn(NPAuthListener listener) {
        if (listener != null) {
            listener.onResult(NXToyErrorCode.UNSUPPORTED.getCode(), NOT_AVAILABLE, null);
        }
    }

    @Override
    public void login(Activity activity, NPAuthListener listener) {
        notSignedIn(listener);
    }

    @Override
    public void logout(Context context, NPAuthListener listener) {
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
        if (listener != null) {
            listener.onResult(NXToyErrorCode.UNSUPPORTED.getCode(), NOT_AVAILABLE, false, null);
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
        return "naver";
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeNaver.getValue();
    }

    @Override
    public void signIn(@NonNull Activity activity, @NonNull NXPProviderAuthenticationListener listener) {
        listener.onFailure(new NXPAuthError(NXToyErrorCode.UNSUPPORTED.getCode(), NOT_AVAILABLE, NOT_AVAILABLE));
    }

    @Override
    public void refreshAccessToken(@NonNull Context context, @NonNull RefreshAccessTokenCallback callback) {
        callback.onFailure(new NXPAuthError(NXToyErrorCode.UNSUPPORTED.getCode(), NOT_AVAILABLE, NOT_AVAILABLE));
    }
}
