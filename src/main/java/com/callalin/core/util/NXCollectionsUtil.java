package com.callalin.core.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class NXCollectionsUtil {
    private NXCollectionsUtil() {
    }

    public static boolean isNullOrEmpty(@Nullable Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * The elements as a set (order and repeats ignored); an empty set for null.
     */
    @NonNull
    public static <T> Set<T> getOrEmptySet(@Nullable Collection<T> collection) {
        // Returns a new HashSet each call, so callers may change it. The empty set returned for
        // null is immutable.
        return collection == null ? Collections.<T>emptySet() : new HashSet<>(collection);
    }
}
