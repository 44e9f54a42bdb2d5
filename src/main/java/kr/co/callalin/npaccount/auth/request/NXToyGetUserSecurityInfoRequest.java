/*
 * Builds a POST to /sdk/getUserSecurityInfo.nx carrying an identifier and a member serial number,
 * sent with the session's auth credential and the COMMON crypto type rather than NPSN, and parsed
 * as NXToyGetUserSecurityInfoResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXToyGetUserSecurityInfoResult;

/**
 * Asks for a member's security state (OTP, trusted device) before an automatic sign-in.
 */
public class NXToyGetUserSecurityInfoRequest extends NXToyBoltRequest {
    public NXToyGetUserSecurityInfoRequest(String identifier, long memberSn) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getUserSecurityInfo.nx");
        Map<String, Object> body = new HashMap<>();
        body.put("identifier", identifier);
        // The long is autoboxed to a Long in the map; the key is spelled memberSN with a capital
        // SN, unlike the parameter name.
        body.put("memberSN", memberSn);
        super.setMessageBody(body);
        super.setResultClass(NXToyGetUserSecurityInfoResult.class);
    }
}
