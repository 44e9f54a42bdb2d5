package com.callalin.core.toylog;

import android.util.Log;

import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;

/**
 * The account SDK's log (Java side): d, i and e go to logcat under the tag "ToyLog"; dd carries
 * request and response bodies; it marks lines an integration check looks for.
 */
public final class ToyLog {
    public static final String TAG = "ToyLog";

    /**
     * volatile so that every thread sees the flag once the enter answer sets it. This class itself
     * sends nothing.
     */
    private static volatile boolean sendToServer = false;

    private ToyLog() {
    }

    /**
     * Whether the server asked for the SDK's logs to be sent to it (enter answer).
     */
    public static void setSendToServer(boolean enabled) {
        sendToServer = enabled;
    }

    public static boolean isSendToServer() {
        return sendToServer;
    }

    public static void d(String message) {
        // String.valueOf keeps a null message from reaching Log as null.
        Log.d(TAG, String.valueOf(message));
    }

    public static void dd(String message) {
        // Bodies go under the same tag with a prefix, so they can be filtered out.
        Log.d(TAG, "[detail] " + message);
    }

    public static void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void it(NXToyIntegrationTestCode code, String message) {
        // The bracketed code is what an integration check searches for in the log.
        Log.i(TAG, "[" + code + "] " + message);
    }
}
