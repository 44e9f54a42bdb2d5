package kr.co.callalin.mdev.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;

/**
 * The device's state the SDK's screens check before a request.
 */
public final class NXDeviceUtil {
    private NXDeviceUtil() {
    }

    /**
     * Whether the device has a connected network.
     */
    public static boolean isAvailableNetwork(@NonNull Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Only a connected network counts, not a connecting one. Whether the network reaches the
        // internet is not checked.
        return info != null && info.isConnected();
    }
}
