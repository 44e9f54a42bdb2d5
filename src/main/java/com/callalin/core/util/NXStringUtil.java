/*
 * String checks and conversions: emptiness and blankness tests, defaults, locale-fixed formatting,
 * email checks and masking, UTF-8 Base64, and query-string parsing.
 */
package com.callalin.core.util;

import android.util.Base64;
import android.util.Patterns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * String checks and conversions the account SDK uses everywhere.
 */
public final class NXStringUtil {
    private NXStringUtil() {
    }

    /**
     * True for null and for the empty string: no value was given.
     */
    public static boolean isNull(@Nullable String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotNull(@Nullable String value) {
        return !isNull(value);
    }

    public static boolean isNullOrEmpty(@Nullable String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotEmpty(@Nullable String value) {
        return !isNullOrEmpty(value);
    }

    public static boolean isNullOrBlank(@Nullable String value) {
        // Whitespace-only text such as "  " counts as blank, because trim removes characters up to
        // U+0020.
        return value == null || value.trim().isEmpty();
    }

    public static boolean isNotBlank(@Nullable String value) {
        return !isNullOrBlank(value);
    }

    @NonNull
    public static String getOrEmpty(@Nullable String value) {
        return value == null ? "" : value;
    }

    /**
     * The value, or the default when the value is null or empty.
     */
    public static String getOrDefault(@Nullable String value, String defaultValue) {
        return isNullOrEmpty(value) ? defaultValue : value;
    }

    public static String formatString(String format, Object... args) {
        // Locale.US keeps the output independent of the device locale, e.g. "%.1f" of 1.5 gives
        // "1.5" and never "1,5".
        return String.format(Locale.US, format, args);
    }

    public static boolean isValidEmail(@Nullable String email) {
        // The emptiness check runs first, so null never reaches the matcher.
        return isNotEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The address with all but the first two characters of its local part replaced by '*'
     * ("abcdef@x.com" gives "ab****@x.com"); a value without '@' is masked whole the same way.
     */
    @NonNull
    public static String getMaskedEmail(@Nullable String email) {
        if (isNullOrEmpty(email)) {
            return "";
        }
        // The first '@' splits the address, so "a@b@c" keeps "a" as the local part and "@b@c" as
        // the domain.
        int at = email.indexOf('@');
        String local = at < 0 ? email : email.substring(0, at);
        String domain = at < 0 ? "" : email.substring(at);
        int keep = Math.min(2, local.length());
        StringBuilder masked = new StringBuilder(local.substring(0, keep));
        for (int i = keep; i < local.length(); i++) {
            masked.append('*');
        }
        return masked.append(domain).toString();
    }

    public static String base64EncodeStr(@NonNull String value) {
        // NO_WRAP leaves out line breaks, so long input encodes to a single line.
        return base64EncodeStr(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String base64EncodeStr(@NonNull String value, int flags) {
        return base64EncodeStr(value.getBytes(StandardCharsets.UTF_8), flags);
    }

    public static String base64EncodeStr(@NonNull byte[] value, int flags) {
        return Base64.encodeToString(value, flags);
    }

    public static String base64DecodeStr(@NonNull String value) {
        return base64DecodeStr(value, Base64.DEFAULT);
    }

    public static String base64DecodeStr(@NonNull String value, int flags) {
        return new String(Base64.decode(value, flags), StandardCharsets.UTF_8);
    }

    /**
     * "a=1&b=2" (a leading '?' is skipped) as an ordered map of URL-decoded names and values.
     */
    @NonNull
    public static Map<String, String> parseQueryString(@Nullable String query) {
        Map<String, String> result = new LinkedHashMap<>();
        if (isNullOrEmpty(query)) {
            return result;
        }
        // Empty pairs, as in "a=1&&b=2", are skipped below.
        String q = query.startsWith("?") ? query.substring(1) : query;
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            // Only the first '=' splits, so "a=b=c" gives name "a" and value "b=c"; a pair without
            // '=' gets an empty value.
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                // URLDecoder turns '+' into a space; a repeated name keeps its first position but
                // takes the later value.
                result.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (Exception e) {
                // Malformed escapes such as "%zz" make decode throw, so the raw name and value are
                // stored instead.
                result.put(name, value);
            }
        }
        return result;
    }
}
