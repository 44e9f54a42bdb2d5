/*
 * Builds a POST to the encrypt-token endpoint with an empty body and NPSN for both crypto
 * arguments. The token is tied to the signed-in account only through the session's auth
 * credential, read at construction. The reply, holding the token, is parsed into
 * NXPGetEncryptTokenByNexonSNResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXPGetEncryptTokenByNexonSNResult;

/**
 * Asks for the encrypted token that opens the membership's withdrawal page.
 */
public class NXPGetEncryptTokenByNexonSNRequest extends NXToyBoltRequest {
    public NXPGetEncryptTokenByNexonSNRequest() {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getEncryptTokenByNexonSN.nx");
        super.setMessageBody(new HashMap<>());
        super.setResultClass(NXPGetEncryptTokenByNexonSNResult.class);
    }
}
