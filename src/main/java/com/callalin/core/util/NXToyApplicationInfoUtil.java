package com.callalin.core.util;

import androidx.annotation.NonNull;

/**
 * Reads the service key the host game is given: "serviceId:clientId:gameId".
 */
public final class NXToyApplicationInfoUtil {
    private NXToyApplicationInfoUtil() {
    }

    /**
     * The part at the index (0 service id, 1 client id, 2 game id); throws IllegalArgumentException
     * when the key has no such non-empty part.
     */
    @NonNull
    public static String getValueOfServiceKeyAtIndex(@NonNull String serviceKey, int index) {
        // Limit -1 keeps trailing empty parts, so "a:b:" has three parts and index 2 fails as
        // empty.
        String[] parts = serviceKey.split(":", -1);
        if (index < 0 || index >= parts.length || parts[index].trim().isEmpty()) {
            throw new IllegalArgumentException("The service key has no part " + index + ".");
        }
        // Parts are returned trimmed: in "a: b :c", index 1 gives "b".
        return parts[index].trim();
    }
}
