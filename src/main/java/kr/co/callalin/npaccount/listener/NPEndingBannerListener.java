package kr.co.callalin.npaccount.listener;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Told the user's choice on the ending banner (quit or stay), or why it could not show.
 */
public interface NPEndingBannerListener {
    /**
     * The choice and any failure arrive in the same result; read its code first.
     */
    void onResult(NXToyResult result);
}
