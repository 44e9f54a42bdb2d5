package kr.co.callalin.toy.android.ui.util;

import android.webkit.CookieManager;

import androidx.annotation.NonNull;

/**
 * The SDK's web pages' cookies.
 */
public final class NXPCookieUtil {
    private NXPCookieUtil() {
    }

    /**
     * Removes the session cookies of every page, then runs onRemoved (on the calling thread's
     * looper, once removal has finished).
     */
    public static void removeSessionCookies(@NonNull Runnable onRemoved) {
        // The callback's boolean, whether any cookie was removed, is ignored; onRemoved runs
        // either way.
        CookieManager.getInstance().removeSessionCookies(removed -> onRemoved.run());
    }
}
