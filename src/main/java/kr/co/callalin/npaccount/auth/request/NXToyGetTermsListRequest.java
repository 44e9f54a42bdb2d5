/*
 * Builds a POST to /sdk/getTermsList.nx with the session's auth credential and the NPSN crypto
 * type, parsing the reply as NXToyTermsListResult. The body pairs the caller's terms type with the
 * terms API version read from the common preference store when the request is built.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXToyTermsListResult;

/**
 * Lists the service's terms of the given kind ("app") with the user's agreement state.
 */
public class NXToyGetTermsListRequest extends NXToyBoltRequest {
    public NXToyGetTermsListRequest(String termsType) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getTermsList.nx");
        Map<String, Object> body = new HashMap<>();
        body.put("type", termsType);
        // The version is read at construction, so a version stored afterwards is not picked up by
        // an already built request object.
        body.put("termsApiVer", NXToyCommonPreferenceController.getInstance().getTermsApiVer());
        super.setMessageBody(body);
        super.setResultClass(NXToyTermsListResult.class);
    }
}
