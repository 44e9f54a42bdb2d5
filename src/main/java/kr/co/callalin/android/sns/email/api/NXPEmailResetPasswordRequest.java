/*
 * Builds the POST that asks the account server to send the password reset e-mail for an address,
 * carrying only the address and the session's auth request credential. The answer is read as a
 * plain NXToyResult, so the caller sees only its error code and text.
 */
package kr.co.callalin.android.sns.email.api;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for the e-mail that lets the address's owner set a new password.
 */
public class NXPEmailResetPasswordRequest extends NXToyBoltRequest {
    public NXPEmailResetPasswordRequest(String emailId) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/email/resetPassword.nx");
        Map<String, Object> body = new HashMap<>();
        body.put("emailID", emailId);
        super.setMessageBody(body);
        super.setResultClass(NXToyResult.class);
    }
}
