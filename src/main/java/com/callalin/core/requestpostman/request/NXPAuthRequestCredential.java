package com.callalin.core.requestpostman.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Who a request is made for: the user's guid (npsn) and npToken.
 */
public class NXPAuthRequestCredential {
    @Nullable
    private final String guid;
    @Nullable
    private final String npToken;

    public NXPAuthRequestCredential(@Nullable String guid, @Nullable String npToken) {
        this.guid = guid;
        this.npToken = npToken;
    }

    @Nullable
    public String getGuid() {
        return guid;
    }

    @Nullable
    public String getNpToken() {
        return npToken;
    }

    /**
     * The guid as a number (the NPSN crypto key), 0 when it is absent or not a number.
     */
    public long getNpsn() {
        // Example: guid "12345" gives 12345, while "abc" or a number beyond the long range gives 0
        // instead of throwing.
        try {
            return guid == null ? 0L : Long.parseLong(guid);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    @NonNull
    public NXPAuthRequestCredential withNpToken(@Nullable String npToken) {
        // Credentials never change once built, so a token refresh makes a new one that keeps the
        // same guid.
        return new NXPAuthRequestCredential(guid, npToken);
    }
}
