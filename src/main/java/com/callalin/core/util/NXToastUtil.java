/*
 * Shows a toast from any thread by handing it to the main thread through
 * NXActivityUtil.runOnUiThread.
 */
package com.callalin.core.util;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Shows a toast on the main thread.
 */
public final class NXToastUtil {
    private NXToastUtil() {
    }

    public static void show(@NonNull Context context, @Nullable String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void show(@NonNull Context context, @Nullable String message, int duration) {
        // Null or empty messages show nothing.
        if (message == null || message.isEmpty()) {
            return;
        }
        // Toasts must be created on the main thread, which runOnUiThread ensures.
        NXActivityUtil.runOnUiThread(() -> Toast.makeText(context, message, duration).show());
    }
}
