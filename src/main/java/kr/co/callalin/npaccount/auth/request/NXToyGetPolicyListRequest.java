/*
 * Builds a POST to /sdk/getPolicyList.nx whose body holds the mcc and mnc numbers, using the
 * session's auth credential with NPSN as both crypto types, and parses the reply as
 * NXToyGetPolicyListResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXToyGetPolicyListResult;

/**
 * Lists the user's policies for the SIM's country and network.
 */
public class NXToyGetPolicyListRequest extends NXToyBoltRequest {
    public NXToyGetPolicyListRequest(int mcc, int mnc) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getPolicyList.nx");
        Map<String, Object> body = new HashMap<>();
        // mcc and mnc go in as ints, so a network code written with a leading zero, such as 05, is
        // sent as 5.
        body.put("mcc", mcc);
        body.put("mnc", mnc);
        super.setMessageBody(body);
        super.setResultClass(NXToyGetPolicyListResult.class);
    }
}
