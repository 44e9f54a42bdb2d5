/*
 * Builds a POST to /sdk/unlinkMemIDtoNPSN.nx with the session's auth credential and the NPSN
 * crypto type; the reply is parsed as the plain NXToyResult, so success or failure shows only in
 * its error fields.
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
 * Unlinks the provider member from the signed-in account.
 */
public class NXToyUnlinkMemIDtoNPSNRequest extends NXToyBoltRequest {
    public NXToyUnlinkMemIDtoNPSNRequest(int memType, String memberKey) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/unlinkMemIDtoNPSN.nx");
        Map<String, Object> body = new HashMap<>();
        body.put("memType", memType);
        // Unlike the link and validate requests, the body has a member key and no member id; the
        // member type and key are all it sends.
        body.put("memberKey", memberKey);
        super.setMessageBody(body);
        super.setResultClass(NXToyResult.class);
    }
}
