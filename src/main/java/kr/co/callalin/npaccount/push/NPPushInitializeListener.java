package kr.co.callalin.npaccount.push;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Told the result of the push set-up (the token registered with the push server, or why not).
 */
public interface NPPushInitializeListener {
    /**
     * Called with the set-up's outcome, failures included.
     */
    void onResult(NXToyResult result);
}
