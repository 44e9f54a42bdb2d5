package com.callalin.platform.games;

import androidx.annotation.Nullable;

/**
 * The game's own identifiers that the SDK sends with its requests.
 */
public interface GameIdentifiers {
    /**
     * Any of these may be null.
     */
    @Nullable String getNXCMDServerID();

    @Nullable String getCharacterID();

    @Nullable String getChannelID();

    @Nullable String getWorldID();
}
