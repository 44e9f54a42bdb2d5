/*
 * Builds a POST to the user-status endpoint with NPSN for both crypto arguments and the login type
 * in the body. The reply is parsed into the base NXToyResult, so the answer is only success or
 * error.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks whether the membership still exists (it succeeds only while it does).
 */
public class NXPGetNexonUserStatusRequest extends NXToyBoltRequest {
    public NXPGetNexonUserStatusRequest(int loginType) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getNexonUserStatus.nx");
        Map<String, Object> body = new HashMap<>();
        // Same memType key as the join-service list request. The int is not checked here.
        body.put("memType", loginType);
        super.setMessageBody(body);
        super.setResultClass(NXToyResult.class);
    }
}
