/*
 * Builds a POST to /sdk/validateNPSNtoLinkMemID.nx with a member type and id, using the session's
 * auth credential and the NPSN crypto type; the reply is the plain NXToyResult.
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
 * Asks whether the signed-in account is the one the provider member id is linked to.
 */
public class NXToyValidateNPSNtoLinkMemIDRequest extends NXToyBoltRequest {
    public NXToyValidateNPSNtoLinkMemIDRequest(int memType, String memId) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        // The body is built the same way as in the validate-link request; only the path differs
        // between the two, so it alone decides which check the server runs.
        super.addPathToHttpURL("/sdk/validateNPSNtoLinkMemID.nx");
        Map<String, Object> body = new HashMap<>();
        body.put("memType", memType);
        body.put("memID", memId);
        super.setMessageBody(body);
        super.setResultClass(NXToyResult.class);
    }
}
