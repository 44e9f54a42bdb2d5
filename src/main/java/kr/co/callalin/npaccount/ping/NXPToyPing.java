/*
 * Samples network quality for a random share of callers. reportNetworkCondition draws a number to
 * decide whether this call is sampled and looks up the Toy server address. It then times one HEAD
 * request to that server on a new thread. The round trip goes only to the debug log, with the id
 * and country; nothing is returned to the caller.
 */
package kr.co.callalin.npaccount.ping;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.toylog.ToyLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

/**
 * Samples the user's network quality: for the given share of users (sample rate in percent) it
 * times one connection to the sign-in server and logs the round trip under the user's id.
 */
public class NXPToyPing {

    /**
     * Applies to both connecting and reading, so an unreachable server ends the sample after
     * roughly ten seconds at most.
     */
    private static final int TIMEOUT_MILLIS = 5000;
    private static final Random random = new Random();

    private NXPToyPing() {
    }

    public static void reportNetworkCondition(@NonNull Activity activity, float sampleRate, NXLocale.COUNTRY country, @NonNull String id) {
        // nextFloat lies in [0, 1), so the product lies in [0, 100). With sampleRate 5, a draw of
        // 0.03 gives 3 and goes on, while 0.07 gives 7 and returns. A rate of 0 never samples and
        // 100 always does.
        if (random.nextFloat() * 100f >= sampleRate) {
            return;
        }
        String serverUrl = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Toy);
        if (serverUrl.isEmpty()) {
            return;
        }
        // Android forbids network calls on the main thread, so the request runs on its own thread
        // and the method returns at once.
        new Thread(() -> {
            long start = System.currentTimeMillis();
            // Stays -1 when the request throws, which marks a failed sample in the log line.
            long roundTrip = -1;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
                connection.setConnectTimeout(TIMEOUT_MILLIS);
                connection.setReadTimeout(TIMEOUT_MILLIS);
                connection.setRequestMethod("HEAD");
                // Reading the status forces the request out and waits for the reply. HEAD keeps a
                // body out of the timing.
                connection.getResponseCode();
                connection.disconnect();
                roundTrip = System.currentTimeMillis() - start;
            } catch (Exception e) {
                ToyLog.d("network condition check failed: " + e);
            }
            ToyLog.d("network condition id:" + id + ", country:" + country.getCountryCode() + ", roundTripMillis:" + roundTrip);
        }).start();
    }
}
