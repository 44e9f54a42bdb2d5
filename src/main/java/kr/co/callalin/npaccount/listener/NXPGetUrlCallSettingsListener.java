package kr.co.callalin.npaccount.listener;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Told the URL-call settings of the placements asked for (the PLCC pages).
 */
public interface NXPGetUrlCallSettingsListener {
    void onResult(NXToyResult result);
}
