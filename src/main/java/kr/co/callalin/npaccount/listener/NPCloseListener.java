package kr.co.callalin.npaccount.listener;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Told when an SDK screen (web page, community, notice ...) closes.
 */
public interface NPCloseListener {
    void onResult(NXToyResult result);

    /**
     * A screen that closes with a reason and a count of what it showed (the community) reports
     * them as a successful result: the reason as its text, the count as its detail.
     */
    default void onResult(String reason, int contentCount) {
        // Example: reason "back" and count 3 give a success result with text "back" and detail
        // "3".
        onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), reason, String.valueOf(contentCount)));
    }
}
