/*
 * Builds a POST to the exposure-update endpoint with NPSN for both crypto arguments. The single
 * flag goes in the body, and the reply is parsed into the base NXToyResult.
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
 * Turns the showing of the account in the device's login history on (1) or off (0).
 */
public class NXPUpdateExposureLoginHistoryRequest extends NXToyBoltRequest {
    public NXPUpdateExposureLoginHistoryRequest(int isExposure) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/updateExposureLoginHistory.nx");
        Map<String, Object> body = new HashMap<>();
        // The int is sent as given. Nothing here limits it to 0 or 1, so a value such as 2 reaches
        // the server.
        body.put("isExposure", isExposure);
        super.setMessageBody(body);
        super.setResultClass(NXToyResult.class);
    }
}
