package kr.co.callalin.npaccount.listener;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Told the result of the old push set-up (pushInit).
 */
public interface NPGCMListener {
    /**
     * One callback for the whole pushInit outcome, success or failure.
     */
    void onResult(NXToyResult result);
}
