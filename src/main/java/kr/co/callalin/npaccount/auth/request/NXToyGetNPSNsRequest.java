/*
 * Builds a POST to /sdk/getNPSNs.nx whose body holds one member type and a list of member ids, so
 * a single call covers many ids of the same type. The superclass gets the session's auth
 * credential and NPSN as both crypto types, and the reply is parsed as NXToyNPSNsResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXToyNPSNsResult;

/**
 * Looks up the accounts (npsns) linked to each of the given provider member ids.
 */
public class NXToyGetNPSNsRequest extends NXToyBoltRequest {
    public NXToyGetNPSNsRequest(int memType, List<String> memIds) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getNPSNs.nx");
        Map<String, Object> body = new HashMap<>();
        body.put("memType", memType);
        // The whole list goes in as one value under memIDs, and nothing here checks it for null or
        // empty.
        body.put("memIDs", memIds);
        super.setMessageBody(body);
        super.setResultClass(NXToyNPSNsResult.class);
    }
}
