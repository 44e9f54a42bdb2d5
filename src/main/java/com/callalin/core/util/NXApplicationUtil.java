/*
 * Reads the host application's label from its package info as plain text.
 */
package com.callalin.core.util;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The host application's label.
 */
public final class NXApplicationUtil {
    private NXApplicationUtil() {
    }

    @NonNull
    public static String getApplicationName(@NonNull Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        // A null label becomes the empty string so callers never get null.
        return label != null ? label.toString() : "";
    }
}
