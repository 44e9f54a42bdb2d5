/*
 * Builds the initialize POST to the enter endpoint with COMMON for both crypto arguments. The body
 * carries the mnc and mcc ints, and the reply is parsed into EnterToyResult from the internal
 * result package.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.internal.EnterToyResult;

/**
 * The initialize call: sends the SIM's network codes and gets the service's settings, the
 * stored user's state and any maintenance.
 */
public class NXToyEnterToyRequest extends NXToyBoltRequest {
    /**
     * Parameter order is mnc, then mcc. Both are ints, so swapped arguments still compile and are
     * sent under each other's keys.
     */
    public NXToyEnterToyRequest(int mnc, int mcc) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/enterToy.nx");
        Map<String, Object> body = new HashMap<>();
        body.put("mnc", mnc);
        body.put("mcc", mcc);
        super.setMessageBody(body);
        super.setResultClass(EnterToyResult.class);
    }
}
