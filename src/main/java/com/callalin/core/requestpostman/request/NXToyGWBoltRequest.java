/*
 * Gateway request that holds a replaceable credential and implements the token-expiry hooks.
 * validateAuth sorts gateway error codes into unauthorised, expired or valid. refreshToken posts
 * an NXToyCreateNPTokenRequest through the postman singleton and reports the new token or the
 * error. updateWith keeps a returned token in the credential.
 */
package com.callalin.core.requestpostman.request;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXPToyTokenExpiryHandler;
import com.callalin.core.requestpostman.result.NXToyCreateTokenResult;

import java.util.Collections;

/**
 * A request to the account gateway: plain JSON, authorised by the game token of its credential,
 * which it refreshes itself when the gateway answers that it expired.
 */
public class NXToyGWBoltRequest extends NXToyRequest implements NXPToyTokenExpiryHandler {
    /**
     * Starts with null guid and token, so a refresh before setAuthRequestCredential sends both as
     * null.
     */
    private NXPAuthRequestCredential authRequestCredential = new NXPAuthRequestCredential(null, null);

    public NXToyGWBoltRequest() {
        putMessageHeader(Collections.singletonMap("Content-Type", "application/json"));
    }

    @Override
    protected NXPApplicationConfigInterface.ServerType getServerType() {
        return NXPApplicationConfigInterface.ServerType.Gateway;
    }

    public void setAuthRequestCredential(@NonNull NXPAuthRequestCredential authRequestCredential) {
        this.authRequestCredential = authRequestCredential;
    }

    @NonNull
    @Override
    public NXPAuthRequestCredential getAuthRequestCredential() {
        return authRequestCredential;
    }

    @NonNull
    @Override
    public AuthValidation validateAuth(int errorCode) {
        if (errorCode == NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode()) {
            return AuthValidation.UnauthorizedAuthToken;
        } else if (errorCode == NXToyErrorCode.TOYSERVER_TOKEN_EXPIRED.getCode()) {
            return AuthValidation.ExpiredAuthToken;
        }
        // Any other code, success included, counts as valid.
        return AuthValidation.ValidAuthToken;
    }

    @Override
    public void updateWith(@NonNull String npToken) {
        // The credential is immutable, so a copy with the same guid replaces it.
        this.authRequestCredential = authRequestCredential.withNpToken(npToken);
    }

    @Override
    public void refreshToken(@NonNull RefreshSuccess onSuccess, @NonNull RefreshFailure onFailure) {
        // The refresh is built from the credential as it is now, so the latest token set by
        // updateWith is the one exchanged.
        NXToyRequestPostman.getInstance().postRequest(new NXToyCreateNPTokenRequest(authRequestCredential), result -> {
            // A success code with any other result class also goes to onFailure.
            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode() && result instanceof NXToyCreateTokenResult) {
                onSuccess.onRefreshed(((NXToyCreateTokenResult) result).result.npToken);
            } else {
                onFailure.onFailed(result.errorCode, result.errorText, result.errorDetail);
            }
        });
    }
}
