package com.callalin.core.session;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Told when the signed-in user changes (onChange) or the same user's session is updated (onUpdate).
 */
public interface NXPToySessionObserver {
    /**
     * A sign-out arrives here as a signed-out session when the user id or type changes.
     */
    void onChange(@Nullable NXToySession nxToySession);

    void onUpdate(@NonNull NXToySession nxToySession);
}
