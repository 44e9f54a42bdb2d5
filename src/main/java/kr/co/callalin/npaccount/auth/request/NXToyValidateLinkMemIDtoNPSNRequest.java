/*
 * Builds a POST to /sdk/validateLinkMemIDtoNPSN.nx sending a member type and id, with the
 * session's auth credential and NPSN as both crypto types.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Asks whether the provider member id may be linked to the signed-in account (INVALID_NPSN: it is linked to another one).
 */
public class NXToyValidateLinkMemIDtoNPSNRequest extends NXToyBoltRequest {
    public NXToyValidateLinkMemIDtoNPSNRequest(int memType, String memId) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/validateLinkMemIDtoNPSN.nx");
        Map<String, Object> body = new HashMap<>();
        body.put("memType", memType);
        body.put("memID", memId);
        super.setMessageBody(body);
        // No result-set subclass is used, so callers read the outcome from the base result's error
        // code, text and detail.
        super.setResultClass(NXToyResult.class);
    }
}
