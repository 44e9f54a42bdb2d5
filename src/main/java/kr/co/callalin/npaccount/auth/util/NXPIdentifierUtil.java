package kr.co.callalin.npaccount.auth.util;

import androidx.annotation.NonNull;

import java.util.UUID;

/**
 * Identifiers the SDK sends to tie a request to one attempt.
 */
public class NXPIdentifierUtil {

    private NXPIdentifierUtil() {
    }

    /**
     * A fresh identifier for one OTP check.
     */
    @NonNull
    public static String generateOtpAuthIdentifier() {
        // A new random UUID on every call, 36 characters with hyphens, so checks never share one
        // in practice.
        return UUID.randomUUID().toString();
    }
}
