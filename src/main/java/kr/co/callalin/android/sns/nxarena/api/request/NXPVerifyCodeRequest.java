/*
 * Builds the POST that checks a mailed code for an address, sending both exactly as given with the
 * session's auth request credential. Trimming the code is left to the caller, as the reset dialog
 * does for its own code. The plain NXToyResult tells only success or the error.
 */
package kr.co.callalin.android.sns.nxarena.api.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Verifies the account's address with the code mailed to it.
 */
public class NXPVerifyCodeRequest extends NXToyBoltRequest {
    public NXPVerifyCodeRequest(String emailId, String code) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/arena/verifyCode.nx");
        Map<String, Object> body = new HashMap<>();
        body.put("emailID", emailId);
        body.put("code", code);
        super.setMessageBody(body);
        super.setResultClass(NXToyResult.class);
    }
}
