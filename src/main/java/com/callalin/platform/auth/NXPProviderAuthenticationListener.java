package com.callalin.platform.auth;

import androidx.annotation.NonNull;

import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

/**
 * The end of a provider sign-in: the credential, or why there is none.
 */
public interface NXPProviderAuthenticationListener {
    /**
     * info carries the secret; clearPasswordChars wipes it once it is used.
     */
    void onSuccess(@NonNull NXPProviderAuthenticationInfo info);

    void onFailure(@NonNull NXPAuthError error);
}
