/*
 * Builds a POST to the public-IP endpoint with an empty body, parsing the reply into
 * NXPGetPublicIPResult. Most requests here pass NPSN for both crypto arguments. This one passes
 * COMMON, as do the reactivate, login-validation and enter calls.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXPGetPublicIPResult;

/**
 * Asks the account server for this device's address as it sees the connection.
 */
public class NXPGetPublicIPRequest extends NXToyBoltRequest {
    public NXPGetPublicIPRequest() {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getPublicIP.nx");
        super.setMessageBody(new HashMap<>());
        super.setResultClass(NXPGetPublicIPResult.class);
    }
}
