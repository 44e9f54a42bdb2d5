/*
 * Forwards messages to android.util.Log under one fixed tag, "[MTKRTC]", so callers pass only the
 * text and every entry can be filtered together.
 */
package io.lorralor.sdk.mtk_client_rtc.Util;

public class Log {
    public static void i(String msg) {
        android.util.Log.i("[MTKRTC]", msg);
    }

    public static void e(String msg) {
        android.util.Log.e("[MTKRTC]", msg);
    }

    public static void d(String msg) {
        android.util.Log.d("[MTKRTC]", msg);
    }

    public static void v(String msg) {
        android.util.Log.v("[MTKRTC]", msg);
    }

    public static void w(String msg) {
        // Warnings are framed between hash-mark rules on their own lines so they stand out.
        android.util.Log.w("[MTKRTC]", "\n################################################################\n" + msg + "\n################################################################");
    }
}
