/*
 * Builds the POST that creates an e-mail account from an address and a password hash. The dialog
 * computes the hash, SHA-512 of the typed password, before calling, so the typed password itself
 * never reaches this class. On SUCCESS the dialog signs in at once with the same hash.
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
 * Makes the e-mail account with its password (hashed, as sign-in sends it).
 */
public class NXPEmailSignUpRequest extends NXToyBoltRequest {
    public NXPEmailSignUpRequest(String emailId, String passwordHash) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/email/signUp.nx");
        Map<String, Object> body = new HashMap<>();
        body.put("emailID", emailId);
        body.put("passwd", passwordHash);
        super.setMessageBody(body);
        super.setResultClass(NXToyResult.class);
    }
}
