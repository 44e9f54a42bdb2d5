package com.callalin.platform.auth;

import android.content.Context;

import androidx.annotation.NonNull;

import com.callalin.platform.auth.model.NXPAuthError;

/**
 * A provider whose sign-in holds an OAuth access token that it can renew.
 */
public interface NXPOAuth {
    /**
     * The new token arrives through the callback, not as a return value.
     */
    void refreshAccessToken(@NonNull Context context, @NonNull RefreshAccessTokenCallback callback);

    /**
     * The renewed access token, or why there is none.
     */
    interface RefreshAccessTokenCallback {
        void onSuccess(@NonNull String accessToken);

        void onFailure(@NonNull NXPAuthError error);
    }
}
