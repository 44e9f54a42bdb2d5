package kr.co.callalin.npaccount.listener;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Told the app set id (the id the device gives this developer's apps).
 */
public interface NXPToyIDFVListener {
    /**
     * The id comes wrapped in a generic result, not as a bare string.
     */
    void onResult(NXToyResult result);
}
