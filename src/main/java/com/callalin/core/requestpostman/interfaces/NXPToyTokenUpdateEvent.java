package com.callalin.core.requestpostman.interfaces;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Told by the postman when a request refreshed the user's npToken or the server refused it.
 */
public interface NXPToyTokenUpdateEvent {
    void onUpdateToken(@Nullable String guid, @NonNull String npToken);

    /**
     * npToken is the refused token, so a receiver can tell it apart from a newer token it already
     * holds.
     */
    void onDeleteToken(@Nullable String guid, @NonNull String npToken);
}
