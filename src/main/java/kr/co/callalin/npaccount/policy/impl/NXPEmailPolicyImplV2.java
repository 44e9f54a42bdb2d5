package kr.co.callalin.npaccount.policy.impl;

import android.content.Context;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.request.NXToyPolicyRequest;
import kr.co.callalin.npaccount.auth.result.NXToyEmailPolicyResult;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The email (advertising mail) policy through the sign-in service's policy API.
 */
public class NXPEmailPolicyImplV2 {
    private static final String KIND = "email";

    public void getPolicy(Context applicationContext, NPListener listener) {
        post(NXToyRequestMethod.GET, null, listener);
    }

    public void putPolicy(String emailId, NPListener listener) {
        post(NXToyRequestMethod.PUT, emailId, listener);
    }

    public void deletePolicy(String emailId, NPListener listener) {
        post(NXToyRequestMethod.DELETE, emailId, listener);
    }

    private void post(NXToyRequestMethod method, String emailId, NPListener listener) {
        Map<String, Object> body = new HashMap<>();
        if (emailId != null) {
            body.put("email", emailId);
        }
        NXToyRequestPostman.getInstance().postRequest(
                new NXToyPolicyRequest(KIND, method, body, NXToyEmailPolicyResult.class),
                result -> {
                    if (listener != null) {
                        listener.onResult(result);
                    }
                });
    }
}
