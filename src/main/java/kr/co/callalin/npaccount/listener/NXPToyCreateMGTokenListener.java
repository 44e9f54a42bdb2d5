package kr.co.callalin.npaccount.listener;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Told the backup code made for the signed-in guest.
 */
public interface NXPToyCreateMGTokenListener {
    void onResult(NXToyResult result);
}
