/*
 * Builds a POST to /sdk/linkMemIDtoNPSN.nx that sends a member type, member id and member key,
 * with the session's auth credential and the NPSN crypto type. The reply is parsed as the plain
 * NXToyResult, so only its error fields carry the outcome.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Links the Kakao player id (and member key) to the signed-in account.
 */
public class NXToyLinkKakaoIDtoNPSNRequest extends NXToyBoltRequest {
    public NXToyLinkKakaoIDtoNPSNRequest(int memType, String memId, String memberKey) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        // The path names no provider; memType in the body is the only value here that tells member
        // kinds apart.
        super.addPathToHttpURL("/sdk/linkMemIDtoNPSN.nx");
        Map<String, Object> body = new HashMap<>();
        body.put("memType", memType);
        body.put("memID", memId);
        body.put("memberKey", memberKey);
        super.setMessageBody(body);
        super.setResultClass(NXToyResult.class);
    }
}
