/*
 * Gates all analytics log output behind a flag that starts off. The flag is turned on only by
 * initLogcatLevel, when some activity on the device accepts a view intent for a fixed URI, and
 * nothing turns it off again.
 */
package com.callalin.platform.stat.analytics.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class NPALogger {

    private static boolean DEBUG_FLAG = false;

    static final String TAG = "[NPAnalytics]";

    public static void initLogcatLevel(Context context) {
        if (context == null) return;
        if (openDebugApp(context)) DEBUG_FLAG = true;
    }

    /**
     * Returns true whenever startActivity does not throw; FLAG_ACTIVITY_NEW_TASK lets a context
     * that is not an activity start it.
     */
    public static boolean openDebugApp(Context context) {
        String scheme = "basetech://config?";
        Uri uri = Uri.parse(scheme);
        try {
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Every level checks the flag, so calls do nothing until it is enabled.
     */
    public static void e(String log) {
        if (DEBUG_FLAG) Log.e(TAG, log);
    }

    public static void w(String log) {
        if (DEBUG_FLAG) Log.w(TAG, log);

    }

    public static void i(String log) {
        if (DEBUG_FLAG) Log.i(TAG, log);
    }

    public static void d(String log) {
        if (DEBUG_FLAG) Log.d(TAG, log);
    }

    public static void v(String log) {
        if (DEBUG_FLAG) Log.v(TAG, log);
    }
}
