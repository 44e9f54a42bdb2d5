package kr.co.callalin.npaccount.listener;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Told when the banners close, or why they could not show.
 */
public interface NPBannerListener {
    /**
     * Closing and failing to show share this one callback; the result's code tells them apart.
     */
    void onResult(NXToyResult result);
}
