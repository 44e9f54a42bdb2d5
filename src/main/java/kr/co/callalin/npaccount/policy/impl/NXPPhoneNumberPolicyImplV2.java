/*
 * Reads, sets and removes the phone number policy by posting policy requests of kind phoneNumber
 * with the action get, put or delete. All three funnel into post. post always puts the number in
 * the body and passes the server's result to the listener.
 */
package kr.co.callalin.npaccount.policy.impl;

import android.app.Activity;

import com.callalin.core.requestpostman.NXToyRequestPostman;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.request.NXToyPolicyRequest;
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberPolicyResult;
import kr.co.callalin.npaccount.policy.interfaces.NXPPhoneNumberPolicy;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The phone number policy through the sign-in service's policy API.
 */
public class NXPPhoneNumberPolicyImplV2 implements NXPPhoneNumberPolicy {
    /**
     * Selects the phone number policy on the shared policy API.
     */
    private static final String KIND = "phoneNumber";

    @Override
    public void getPolicy(Activity activity, String phoneNumber, NPListener listener) {
        post("get", phoneNumber, listener);
    }

    @Override
    public void putPolicy(String phoneNumber, NPListener listener) {
        post("put", phoneNumber, listener);
    }

    @Override
    public void deletePolicy(String phoneNumber, NPListener listener) {
        post("delete", phoneNumber, listener);
    }

    private void post(String action, String phoneNumber, NPListener listener) {
        Map<String, Object> body = new HashMap<>();
        // Unlike the email policy, the key is always sent: a null number becomes an empty string,
        // so a get without a number still sends phoneNumber.
        body.put("phoneNumber", phoneNumber == null ? "" : phoneNumber);
        NXToyRequestPostman.getInstance().postRequest(
                new NXToyPolicyRequest(KIND, action, body, NXToyPhoneNumberPolicyResult.class),
                result -> {
                    if (listener != null) {
                        // With a null listener the result is dropped.
                        listener.onResult(result);
                    }
                });
    }
}
