package kr.co.callalin.android.sns.nxarena.api.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the arena to mail a protected (N mode) account the code that lets it set a new password and so be reactivated.
 */
public class NXPSendEmailForUnprotectNUserRequest extends NXToyBoltRequest {
    /**
     * The session manager's auth-request credential signs this call, as it does every arena
     * request here, with COMMON crypto both ways. emailID and locale are sent as given.
     */
    public NXPSendEmailForUnprotectNUserRequest(String emailId, String locale) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/arena/sendEmailForUnprotectNUser.nx");
        Map<String, Object> body = new HashMap<>();
        body.put("emailID", emailId);
        body.put("locale", locale);
        super.setMessageBody(body);
        super.setResultClass(NXToyResult.class);
    }
}
