/*
 * Adapts the wrapped NUINaver object to the plugin, sign-in and OAuth interfaces by passing almost
 * every call straight to it. Only getProviderCode and signIn add behavior: the provider code is
 * fixed to LoginTypeNaverChannel, and successful sign-in results are rebuilt to carry that login
 * type.
 */
package kr.co.callalin.android.sns.naver;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.platform.auth.NXPOAuth;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.auth.provider.naver.NUINaver;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;

public class NXPNaverChannel extends NPAuthPlugin implements NXPSignIn, NXPOAuth {

    private NUINaver naver;

    public NXPNaverChannel(Context context, @NonNull NUINaver naver) {
        super(context);
        this.naver = naver;
    }

    @Override
    public void login(Activity activityRef, NPAuthListener listener) {
        naver.login(activityRef, listener);
    }

    @Override
    public void logout(Context context, NPAuthListener listener) {
        naver.logout(context, listener);
    }

    @Override
    public void getUserInfo(Context context, NPAuthListener listener) {
        naver.getUserInfo(context, listener);
    }

    @Override
    public void getFriends(Context context, boolean isTotal, NPAuthFriendsListener listener) {
        naver.getFriends(context, isTotal, listener);
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {
        naver.getAccessToken(context, listener);
    }

    @Override
    public void isConnect(Context context, NPAuthListener listener) {
        naver.isConnect(context, listener);
    }

    @Override
    public boolean isConnected() {
        return naver.isConnected();
    }

    @Override
    public String getServiceName() {
        return naver.getServiceName();
    }

    @Override
    public int getProviderCode() {
        // Not delegated, unlike getServiceName, so the code is always the channel login type
        // whatever the wrapped object reports.
        return NXToyLoginType.LoginTypeNaverChannel.getValue();
    }

    @Override
    public void signIn(@NonNull Activity activity, @NonNull NXPProviderAuthenticationListener authListener) {
        naver.signIn(activity, new NXPProviderAuthenticationListener() {
            @Override
            public void onSuccess(@NonNull NXPProviderAuthenticationInfo nxpProviderAuthenticationInfo) {
                // Copies the wrapped result and replaces only its login type, so callers see the
                // channel code rather than the one the wrapped provider set.
                authListener.onSuccess(
                        new NXPProviderAuthenticationInfo.UpdateBuilder(nxpProviderAuthenticationInfo)
                                .setLoginType(getProviderCode())
                                .build()
                );
            }

            @Override
            public void onFailure(@NonNull NXPAuthError nxpAuthError) {
                // Errors pass through unchanged.
                authListener.onFailure(nxpAuthError);
            }
        });
    }

    @Override
    public void refreshAccessToken(@NonNull Context context, @NonNull RefreshAccessTokenCallback callback) {
        naver.refreshAccessToken(context, callback);
    }

}
