/*
 * Builds the POST that asks the account server whether an e-mail account already exists for an
 * address. The e-mail sign-in dialog posts it and branches on the answer's isExist flag. The
 * constructor fills in everything, so a new instance is ready to hand to the request postman, and
 * the typed Result lets the caller read the flag.
 */
package kr.co.callalin.android.sns.email.api;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks whether an e-mail account exists for the address (sign in) or not yet (sign up).
 */
public class NXPCheckEmailRequest extends NXToyBoltRequest {
    public NXPCheckEmailRequest(String emailId) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/email/checkEmail.nx");
        Map<String, Object> body = new HashMap<>();
        body.put("emailID", emailId);
        super.setMessageBody(body);
        // Setting the result class lets the caller cast the answer to Result, though the dialog
        // still checks instanceof before reading isExist.
        super.setResultClass(Result.class);
    }

    public static class Result extends NXToyResult {
        public ResultSet result = new ResultSet();

        public static class ResultSet extends NXClassInfo {
            /**
             * The dialog treats 1 as an existing account and shows sign-in; any other value leads
             * it to sign-up.
             */
            public int isExist;
        }
    }
}
