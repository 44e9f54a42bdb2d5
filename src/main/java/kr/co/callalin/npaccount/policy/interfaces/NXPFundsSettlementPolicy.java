package kr.co.callalin.npaccount.policy.interfaces;

import android.app.Activity;
import android.content.Context;

import kr.co.callalin.toy.listener.NPListener;

/**
 * The funds-settlement (age and payment consent) policy of the user.
 */
public interface NXPFundsSettlementPolicy {
    /**
     * Reads the policy. The result comes back through the listener.
     */
    void getPolicy(Activity activity, NPListener listener);

    /**
     * Takes an application context, not an Activity as getPolicy does.
     */
    void putPolicy(Context applicationContext, String birth, NPListener listener);
}
