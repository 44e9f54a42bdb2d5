/*
 * Builds a gateway POST that records a user's answers to terms, authorised by the ias-ticket
 * header rather than a session credential. The constructor sets the path, header, body, method and
 * result type on the base request in one pass. Each term is reduced to its ID and agree flag
 * before it is sent.
 */
package kr.co.callalin.npaccount.auth.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.util.NXStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult;

public class NXPAgreeTermsWithTicketRequest extends NXToyGWBoltRequest {
    public NXPAgreeTermsWithTicketRequest(@NonNull final String iasTicket,
                                          @NonNull final String uuid,
                                          @Nullable final String iivKey,
                                          @Nullable final List<NXToyTerm> toyTermList) {
        super.addPathToHttpURL("/sdk/agreeTermsWithTicket.nx");

        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("ias-ticket", iasTicket);
        super.putMessageHeader(headerMap);

        // A null toyTermList still produces an empty terms list, so the body always carries the
        // terms key alongside uuid.
        List<Map<String, Object>> termsList = new ArrayList<>();
        if (toyTermList != null) {
            for (NXToyTerm toyTerm : toyTermList) {
                Map<String, Object> terms = new HashMap<>();
                terms.put("termID", toyTerm.termID);
                terms.put("isAgree", toyTerm.isAgree);

                termsList.add(terms);
            }
        }

        Map<String, Object> bodyArgs = new HashMap<>();
        bodyArgs.put("uuid", uuid);
        bodyArgs.put("terms", termsList);

        // iivKey is left out entirely when it is null or empty, rather than sent as a blank value.
        if (NXStringUtil.isNotEmpty(iivKey)) {
            bodyArgs.put("iivKey", iivKey);
        }

        super.setMessageBody(bodyArgs);
        super.setMethod(NXToyRequestMethod.POST);
        super.setResultClass(NXToyAgreeTermResult.class);
    }
}
