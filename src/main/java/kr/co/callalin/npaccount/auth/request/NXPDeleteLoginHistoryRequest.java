/*
 * Builds a POST to the login-history deletion endpoint with NPSN for both crypto arguments. The
 * body holds only this device's uuid, and the reply is parsed into the base NXToyResult, so the
 * caller learns only success or error.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Deletes the device's login history.
 */
public class NXPDeleteLoginHistoryRequest extends NXToyBoltRequest {
    public NXPDeleteLoginHistoryRequest() {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/deleteLoginHistory.nx");
        // the history is the device's: the accounts signed in with this device's uuid
        Map<String, Object> body = new HashMap<>();
        // The uuid value is fetched from common preferences while the constructor runs, so a uuid
        // change before sending is not reflected in this request.
        body.put("uuid", NXToyCommonPreferenceController.getInstance().getUUID());
        super.setMessageBody(body);
        super.setResultClass(NXToyResult.class);
    }
}
