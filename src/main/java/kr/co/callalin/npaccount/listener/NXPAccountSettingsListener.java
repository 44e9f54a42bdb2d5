package kr.co.callalin.npaccount.listener;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Told when the account settings screen closes, or why it could not open.
 */
public interface NXPAccountSettingsListener {
    /**
     * Closing and failing to open share this callback; the result's code tells them apart.
     */
    void onResult(NXToyResult result);
}
