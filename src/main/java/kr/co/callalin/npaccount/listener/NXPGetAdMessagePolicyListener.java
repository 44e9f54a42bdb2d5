/*
 * Callback that receives an NXPGetAdMessagePolicyResult through its single onResult method.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NXPGetAdMessagePolicyResult;

public interface NXPGetAdMessagePolicyListener {
    void onResult(NXPGetAdMessagePolicyResult result);
}
