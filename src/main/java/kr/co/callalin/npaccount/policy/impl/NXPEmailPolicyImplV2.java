/*
 * Reads, sets and removes the email policy by posting a policy request of kind email with the
 * action get, put or delete. All three public methods funnel into post. post builds the body and
 * passes the server's result straight to the listener.
 */
package kr.co.callalin.npaccount.policy.impl;

import android.content.Context;

import com.callalin.core.requestpostman.NXToyRequestPostman;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.request.NXToyPolicyRequest;
import kr.co.callalin.npaccount.auth.result.NXToyEmailPolicyResult;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The email (advertising mail) policy through the sign-in service's policy API.
 */
public class NXPEmailPolicyImplV2 {
    /**
     * Tells NXToyPolicyRequest which policy the shared policy API acts on.
     */
    private static final String KIND = "email";

    public void getPolicy(Context applicationContext, NPListener listener) {
        post("get", null, listener);
    }

    public void putPolicy(String emailId, NPListener listener) {
        post("put", emailId, listener);
    }

    public void deletePolicy(String emailId, NPListener listener) {
        post("delete", emailId, listener);
    }

    private void post(String action, String emailId, NPListener listener) {
        Map<String, Object> body = new HashMap<>();
        // A null email leaves the key out of the body entirely, which is how a get is sent.
        if (emailId != null) {
            body.put("email", emailId);
        }
        NXToyRequestPostman.getInstance().postRequest(
                new NXToyPolicyRequest(KIND, action, body, NXToyEmailPolicyResult.class),
                result -> {
                    // A null listener is allowed; the result is then dropped.
                    if (listener != null) {
                        listener.onResult(result);
                    }
                });
    }
}
