/*
 * Callback that takes one NPSignOutResult, the answer of a sign-out.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NPSignOutResult;

public interface NPSignOutListener {
    void onResult(NPSignOutResult signOutResult);
}
