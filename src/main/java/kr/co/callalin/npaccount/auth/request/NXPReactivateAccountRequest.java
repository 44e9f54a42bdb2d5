/*
 * Builds a POST to the reactivation endpoint with COMMON for both crypto arguments. The body
 * carries the member id, guid and member type, and the reply is parsed into the base NXToyResult,
 * so only success or error comes back.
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
 * Reactivates an inactive member account (its id, guid and member type).
 */
public class NXPReactivateAccountRequest extends NXToyBoltRequest {
    public NXPReactivateAccountRequest(String memberId, String guid, int memberType) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/reactivateAccount.nx");
        Map<String, Object> body = new HashMap<>();
        body.put("memberId", memberId);
        body.put("guid", guid);
        // The key here is memberType, not the memType used by the join-service and user-status
        // requests. The two names are not interchangeable when the body is changed.
        body.put("memberType", memberType);
        super.setMessageBody(body);
        super.setResultClass(NXToyResult.class);
    }
}
