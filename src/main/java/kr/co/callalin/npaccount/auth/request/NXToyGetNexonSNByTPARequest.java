/*
 * Builds a POST to /sdk/getNexonSNByTPA.nx that sends a token and a state value as given, using
 * the session's auth credential and the COMMON crypto type. The reply is parsed as
 * NXToyNexonSNResult, the same result type the .com id/password lookup uses.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;

/**
 * The serial number for the token and state a web (TPA) sign-in page handed back.
 */
public class NXToyGetNexonSNByTPARequest extends NXToyBoltRequest {
    public NXToyGetNexonSNByTPARequest(String token, String state) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getNexonSNByTPA.nx");
        Map<String, Object> body = new HashMap<>();
        // Both values go in unchecked, so a null is stored in the map as null.
        body.put("token", token);
        body.put("state", state);
        super.setMessageBody(body);
        super.setResultClass(NXToyNexonSNResult.class);
    }
}
