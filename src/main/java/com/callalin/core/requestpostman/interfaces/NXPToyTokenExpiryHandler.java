/*
 * Lets a request handle its own auth errors: it maps an error code to an AuthValidation, exposes
 * the credential it sends and takes a new token through updateWith. refreshToken reports a new
 * token through RefreshSuccess, or an error code, text and detail through RefreshFailure.
 */
package com.callalin.core.requestpostman.interfaces;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;

/**
 * A request that judges its own auth errors and refreshes its token itself.
 */
public interface NXPToyTokenExpiryHandler {

    enum AuthValidation {
        ValidAuthToken,
        UnauthorizedAuthToken,
        ExpiredAuthToken
    }

    interface RefreshSuccess {
        void onRefreshed(@NonNull String npToken);
    }

    interface RefreshFailure {
        void onFailed(int errorCode, String errorText, String errorDetail);
    }

    @NonNull
    AuthValidation validateAuth(int errorCode);

    @NonNull
    NXPAuthRequestCredential getAuthRequestCredential();

    void updateWith(@NonNull String npToken);

    void refreshToken(@NonNull RefreshSuccess onSuccess, @NonNull RefreshFailure onFailure);
}
