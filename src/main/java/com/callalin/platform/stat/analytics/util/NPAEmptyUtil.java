package com.callalin.platform.stat.analytics.util;

import java.util.Collection;
import java.util.Map;

/**
 * Null and emptiness checks shared by the analytics classes.
 */
public class NPAEmptyUtil {

    /**
     * Only a null reference counts; there is no emptiness check for a bare object.
     */
    public static boolean isNull(Object value) {
        return value == null;
    }

    /**
     * True only when both values are null.
     */
    public static boolean isNull(Object value, Object other) {
        return value == null && other == null;
    }

    public static boolean isNullOrEmpty(String value) {
        // Whitespace is not empty: " " gives false.
        return value == null || value.isEmpty();
    }

    public static boolean isNullOrEmpty(Collection<?> value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNullOrEmpty(Map<?, ?> value) {
        return value == null || value.isEmpty();
    }
}
