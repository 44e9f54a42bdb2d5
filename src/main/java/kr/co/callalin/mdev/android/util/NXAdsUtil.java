package kr.co.callalin.mdev.android.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.toylog.ToyLog;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The device's advertising id, looked up through Google Play services and kept in the SDK's
 * preferences.
 */
public class NXAdsUtil {

    public interface AdvertisingIdListener {
        void onResult(@NonNull String advertisingId);
    }

    private NXAdsUtil() {
    }

    @NonNull
    public static String getCachedAdvertisingId() {
        String advertisingId = NXToyCommonPreferenceController.getInstance().getAdvertisingId();
        // A missing id becomes "", so callers never see null.
        return advertisingId == null ? "" : advertisingId;
    }

    /**
     * Looks the id up off the main thread, caches it, and answers on the main thread; a failed
     * lookup answers the cached id (empty when there is none).
     */
    public static void getAdvertisingIdAfterCaching(@NonNull Context context, @NonNull AdvertisingIdListener listener) {
        // Uses the application context, so the lookup thread holds no activity.
        Context applicationContext = context.getApplicationContext();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // The Play services lookup blocks, so it runs on its own thread. Each call starts a new
        // one.
        new Thread(() -> {
            try {
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(applicationContext);
                if (info != null && info.getId() != null) {
                    NXToyCommonPreferenceController.getInstance().setAdvertisingId(info.getId());
                }
            } catch (Exception | Error e) {
                ToyLog.d("advertising id lookup failed: " + e);
            }
            // Read back from the cache even after a success, so the answer is what is stored.
            // After a failure it is the id cached before, or "".
            String advertisingId = getCachedAdvertisingId();
            mainHandler.post(() -> listener.onResult(advertisingId));
        }).start();
    }

    /**
     * Must not run on the main thread; a failed lookup counts as limited.
     */
    public static boolean isLimitAdTrackingEnabled(@NonNull Context context) {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
            // No info counts as limited, the same as a failed lookup.
            return info == null || info.isLimitAdTrackingEnabled();
        } catch (Exception | Error e) {
            return true;
        }
    }
}
