/*
 * Builds a POST to /sdk/getUserInfo.nx with the session's auth credential and the NPSN crypto
 * type, and parses the reply as the internal ToyUserInfoResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.internal.ToyUserInfoResult;

/**
 * Fetches the signed-in user's info.
 */
public class NXToyGetUserInfoRequest extends NXToyBoltRequest {
    public NXToyGetUserInfoRequest() {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getUserInfo.nx");
        // The body is set to an empty map, so the request sends no parameter of its own.
        super.setMessageBody(new HashMap<>());
        super.setResultClass(ToyUserInfoResult.class);
    }
}
