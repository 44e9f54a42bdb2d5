package kr.co.callalin.npaccount.listener;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Told the result of each action the user takes on an account plate (backup, restore, unregister ...).
 */
public interface NPPlateListener {
    /**
     * Called once per action, so it may fire several times while one plate is open.
     */
    void onActionPerformedResult(NXToyResult result);
}
