package kr.co.callalin.npaccount.listener;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Told when the today page closes, or why it could not open.
 */
public interface NPTodayListener {
    /**
     * Closing and failing to open share this callback; the result's code tells them apart.
     */
    void onResult(NXToyResult result);
}
