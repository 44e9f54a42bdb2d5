/*
 * Builds a POST to the join-service list endpoint with NPSN for both crypto arguments. The body
 * carries only the caller's login type, and the reply is parsed into
 * NXPGetJoinServiceListByNpsnResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXPGetJoinServiceListByNpsnResult;

/**
 * Lists the services the signed-in account plays.
 */
public class NXPGetJoinServiceListByNpsnRequest extends NXToyBoltRequest {
    public NXPGetJoinServiceListByNpsnRequest(int loginType) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getJoinServiceListByNpsn.nx");
        Map<String, Object> body = new HashMap<>();
        // The login type goes to the server under the key memType. It is sent as given, with no
        // range check here, so an unknown value reaches the server.
        body.put("memType", loginType);
        super.setMessageBody(body);
        super.setResultClass(NXPGetJoinServiceListByNpsnResult.class);
    }
}
