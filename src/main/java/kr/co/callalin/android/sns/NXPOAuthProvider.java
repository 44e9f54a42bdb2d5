package kr.co.callalin.android.sns;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

/**
 * A provider that signs in by an OAuth authorization request of its own (in place of the web
 * sign-in page) and hands back the credential it got.
 */
public interface NXPOAuthProvider {
    /**
     * The credential arrives through the listener rather than as a return value; neither the
     * activity nor the listener may be null.
     */
    void performAuthorizationRequest(@NonNull Activity activity, @NonNull OAuthResultListener listener);

    interface OAuthResultListener {
        void onSuccess(@NonNull NXPProviderAuthenticationInfo authenticationInfo);

        void onFailure(@NonNull String errorMessage);
    }
}
