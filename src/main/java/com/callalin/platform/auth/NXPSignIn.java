package com.callalin.platform.auth;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * A provider that signs the user in and answers with the provider's credential.
 */
public interface NXPSignIn {
    /**
     * The result arrives through listener, not as a return value.
     */
    void signIn(@NonNull Activity activity, @NonNull NXPProviderAuthenticationListener listener);
}
