package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.board.result.NXPUserConsentStateResult;

/**
 * Told the user's answer to a consent pop-up (status and time), or why none was had.
 */
public interface NXPUserConsentStateListener {
    void onResult(NXPUserConsentStateResult result);
}
