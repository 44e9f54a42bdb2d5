/*
 * Builds a bodyless POST to the IAS service that exchanges a ticket, sent in the x-ias-ticket
 * header, for a game token, with the locale as a query parameter.
 */
package kr.co.callalin.npaccount.auth.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyIASRequest;

import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXPIssueGameTokenByTicketResponse;

public class NXPIssueGameTokenByTicketRequest extends NXToyIASRequest {
    public NXPIssueGameTokenByTicketRequest(final String iasTicket, final String locale) {
        super.addPathToHttpURL("/v1/issue/game-token/by-ticket");
        // This is added after the path so the query follows it; locale is concatenated as given,
        // so ko_KR yields ?locale=ko_KR.
        super.addPathToHttpURL("?locale=" + locale);
        super.setMethod(NXToyRequestMethod.POST);

        Map<String, String> headerArgs = new ArrayMap<>();
        headerArgs.put("x-ias-ticket", iasTicket);
        super.putMessageHeader(headerArgs);

        super.setResultClass(NXPIssueGameTokenByTicketResponse.class);
    }
}
