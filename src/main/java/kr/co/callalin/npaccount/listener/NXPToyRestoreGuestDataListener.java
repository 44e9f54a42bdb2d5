package kr.co.callalin.npaccount.listener;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Told the result of restoring a guest's data from its backup code.
 */
public interface NXPToyRestoreGuestDataListener {
    void onResult(NXToyResult result);
}
