/*
 * Callback that receives an NXPGetVisibleEvePlacementsResult through its single onResult method,
 * one result per call.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NXPGetVisibleEvePlacementsResult;

public interface NXPGetVisibleEvePlacementsListener {
    void onResult(NXPGetVisibleEvePlacementsResult result);
}
