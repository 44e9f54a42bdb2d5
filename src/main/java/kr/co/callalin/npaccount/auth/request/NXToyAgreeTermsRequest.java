/*
 * Builds the session-authenticated POST that submits the user's answers to the terms. Each term is
 * copied into a new NXToyTerm that keeps only the ID, agree flag and update flag, with contents
 * and title set to empty strings. The caller's term objects are left unchanged, and the text is
 * not resent.
 */
package kr.co.callalin.npaccount.auth.request;

import androidx.annotation.Nullable;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.util.NXStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult;

public class NXToyAgreeTermsRequest extends NXToyBoltRequest {
    public NXToyAgreeTermsRequest(List<NXToyTerm> termList, @Nullable String iivKey) {
        // This uses the session manager's current credential, read once at construction, and NPSN
        // crypto in both directions.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/agreeTerms.nx");

        List<Object> agreeList = new ArrayList<>();
        // termList is iterated without a null check, so a list is required; an empty list sends an
        // empty terms array.
        for (NXToyTerm term : termList) {
            NXToyTerm agreeTerm = new NXToyTerm();

            agreeTerm.termID = term.termID;
            agreeTerm.isAgree = term.isAgree;
            agreeTerm.isUpdate = term.isUpdate;
            agreeTerm.contents = "";
            agreeTerm.title = "";

            agreeList.add(agreeTerm);
        }

        Map<String, Object> bodyArgs = new HashMap<>();
        bodyArgs.put("terms", agreeList);
        bodyArgs.put("termsApiVer", NXToyCommonPreferenceController.getInstance().getTermsApiVer());

        if (NXStringUtil.isNotEmpty(iivKey)) {
            bodyArgs.put("iivKey", iivKey);
        }

        super.setMessageBody(bodyArgs);
        super.setResultClass(NXToyAgreeTermResult.class);
    }
}
