/*
 * Builds the POST that asks the arena to mail a verification code to an address, with the address
 * and a locale in the body and the session's auth request credential. The answer is a plain
 * NXToyResult, so callers see only success or the error. The mailed code is then checked by a
 * verify code request or used in a password reset.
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
 * Asks the arena to mail the account a verification code (to verify the address, or to reset a forgotten password).
 */
public class NXPSendVerificationCodeRequest extends NXToyBoltRequest {
    public NXPSendVerificationCodeRequest(String emailId, String locale) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/arena/sendVerificationCode.nx");
        Map<String, Object> body = new HashMap<>();
        body.put("emailID", emailId);
        body.put("locale", locale);
        super.setMessageBody(body);
        super.setResultClass(NXToyResult.class);
    }
}
