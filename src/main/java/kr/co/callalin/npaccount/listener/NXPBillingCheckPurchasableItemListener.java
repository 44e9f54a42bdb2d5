package kr.co.callalin.npaccount.listener;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Told whether the user may buy the item.
 */
public interface NXPBillingCheckPurchasableItemListener {
    /**
     * The answer is carried in the result's code; there is no separate yes or no.
     */
    void onResult(NXToyResult result);
}
