/*
 * Callback that takes the NXPEveResult of an event page.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.eve.result.NXPEveResult;

public interface NXPEveListener {
    void onResult(NXPEveResult result);
}
