/*
 * Builds a POST to the account-deletion endpoint with an empty body and NPSN for both crypto
 * arguments. The account is chosen only by the session's auth credential, taken from the session
 * manager when the constructor runs, so the account signed in at build time is the one deleted.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXPToyDeleteAccountResult;

/**
 * Deletes the signed-in account.
 */
public class NXPDeleteAccountRequest extends NXToyBoltRequest {
    public NXPDeleteAccountRequest() {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/deleteAccount.nx");
        super.setMessageBody(new HashMap<>());
        super.setResultClass(NXPToyDeleteAccountResult.class);
    }
}
