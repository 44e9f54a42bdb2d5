/*
 * Builds a POST to /sdk/validateMGToken.nx whose body holds only the migration token, using the
 * session's auth credential and the COMMON crypto type, and parses the reply as the plain
 * NXToyResult.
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
 * Checks a guest's backup (migration) code: it succeeds only while the code can restore an account.
 */
public class NXToyValidateMGTokenRequest extends NXToyBoltRequest {
    public NXToyValidateMGTokenRequest(String mgToken) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/validateMGToken.nx");
        Map<String, Object> body = new HashMap<>();
        // Only the token is sent, unlike the migration request, which also adds the two device ids
        // from the preference store.
        body.put("mgToken", mgToken);
        super.setMessageBody(body);
        super.setResultClass(NXToyResult.class);
    }
}
