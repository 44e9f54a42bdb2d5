/*
 * Reads and agrees to the funds-settlement policy by posting policy requests of kind
 * fundsSettlement. getPolicy sends an empty body with the action get. putPolicy sends the birth
 * date with the action put. Both go through post, which passes the server's result to the
 * listener.
 */
package kr.co.callalin.npaccount.policy.impl;

import android.app.Activity;
import android.content.Context;

import com.callalin.core.requestpostman.NXToyRequestPostman;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.request.NXToyPolicyRequest;
import kr.co.callalin.npaccount.auth.result.NXToyFundsSettlementPolicyResult;
import kr.co.callalin.npaccount.policy.interfaces.NXPFundsSettlementPolicy;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The funds-settlement policy through the sign-in service's policy API; agreeing sends the
 * user's birth date.
 */
public class NXPFundsSettlementPolicyImplV2 implements NXPFundsSettlementPolicy {
    /**
     * Selects the funds-settlement policy on the shared policy API.
     */
    private static final String KIND = "fundsSettlement";

    @Override
    public void getPolicy(Activity activity, NPListener listener) {
        // An empty map rather than null, so the request always carries a body.
        post("get", new HashMap<>(), listener);
    }

    @Override
    public void putPolicy(Context applicationContext, String birth, NPListener listener) {
        Map<String, Object> body = new HashMap<>();
        // The birth string is sent unchanged; a null is stored as a null value, since HashMap
        // accepts it.
        body.put("birth", birth);
        post("put", body, listener);
    }

    private void post(String action, Map<String, Object> body, NPListener listener) {
        NXToyRequestPostman.getInstance().postRequest(
                new NXToyPolicyRequest(KIND, action, body, NXToyFundsSettlementPolicyResult.class),
                result -> {
                    // With a null listener the result is dropped.
                    if (listener != null) {
                        listener.onResult(result);
                    }
                });
    }
}
