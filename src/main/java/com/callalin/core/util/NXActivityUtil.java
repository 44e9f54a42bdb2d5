/*
 * Activity and main-thread helpers. One lazily created main-looper handler is shared by all
 * callers, and runOnUiThread posts through it only when it is called off the main thread.
 */
package com.callalin.core.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Activity and main-thread helpers.
 */
public final class NXActivityUtil {
    private static Handler mainHandler;

    private NXActivityUtil() {
    }

    @NonNull
    public static synchronized Handler getMainHandler() {
        // Synchronized so that concurrent first calls create one handler; a cached handler that is
        // not tied to the main looper is replaced.
        if (mainHandler == null || mainHandler.getLooper() != Looper.getMainLooper()) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Runs now when on the main thread, else posts to it.
     */
    public static void runOnUiThread(@NonNull Runnable runnable) {
        // On the main thread the runnable finishes before this returns; from any other thread it
        // runs later, in post order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            getMainHandler().post(runnable);
        }
    }

    public static boolean isNotRunningActivity(@Nullable Activity activity) {
        // Null counts as not running, so callers can pass a possibly missing activity without
        // checking it first.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * The class name of the application's launcher activity, or null when it has none.
     */
    @Nullable
    public static String getLauncherActivityName(@NonNull Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = intent != null ? intent.getComponent() : null;
        return component != null ? component.getClassName() : null;
    }
}
