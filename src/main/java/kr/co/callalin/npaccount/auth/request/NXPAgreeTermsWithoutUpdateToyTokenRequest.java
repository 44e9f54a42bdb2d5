/*
 * Builds a POST to the agree-terms endpoint. The constructor sets everything: the session's auth
 * credential, NPSN for both crypto arguments, the path, a body listing each term's id and flags
 * plus the terms API version from common preferences, and the result class the reply is parsed
 * into.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXPAgreeTermsWithoutUpdateToyTokenResult;

/**
 * Sends term agreements without replacing the session; the answer carries the new np token.
 */
public class NXPAgreeTermsWithoutUpdateToyTokenRequest extends NXToyBoltRequest {
    public NXPAgreeTermsWithoutUpdateToyTokenRequest(List<NXToyTerm> termList) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/agreeTermsWithoutUpdateToyToken.nx");

        List<Object> agreeList = new ArrayList<>();
        // Each term is rebuilt with only its id and its agree and update flags. Title and contents
        // are set empty rather than copied, so no term text is sent. A null list throws here; an
        // empty list sends an empty terms array.
        for (NXToyTerm term : termList) {
            NXToyTerm agreeTerm = new NXToyTerm();
            agreeTerm.termID = term.termID;
            agreeTerm.isAgree = term.isAgree;
            agreeTerm.isUpdate = term.isUpdate;
            agreeTerm.contents = "";
            agreeTerm.title = "";
            agreeList.add(agreeTerm);
        }
        Map<String, Object> body = new HashMap<>();
        body.put("terms", agreeList);
        // The API version is read from common preferences when the request is built, not when it
        // is sent.
        body.put("termsApiVer", NXToyCommonPreferenceController.getInstance().getTermsApiVer());
        super.setMessageBody(body);
        super.setResultClass(NXPAgreeTermsWithoutUpdateToyTokenResult.class);
    }
}
