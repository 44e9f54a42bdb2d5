/*
 * Builds an authenticated POST that asks the server for the URL-call settings of a list of
 * placement ids. The answer is parsed into NXPGetUrlCallSettingsResult.
 */
package kr.co.callalin.npaccount.services.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.services.result.NXPGetUrlCallSettingsResult;

/**
 * The URL-call settings (the page each placement links to, and how it opens) of the placements.
 */
public class NXPGetUrlCallSettingsRequest extends NXToyBoltRequest {
    public NXPGetUrlCallSettingsRequest(List<String> placementIDs) {
        // The session credential is read once, when the request is built, and NPSN crypto is set
        // for both the request and the response.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getUrlCallSettings.nx");
        Map<String, Object> body = new HashMap<>();
        // The list goes into the body as given; it is not checked, and an empty list or null is
        // passed through unchanged.
        body.put("placementIDs", placementIDs);
        super.setMessageBody(body);
        super.setResultClass(NXPGetUrlCallSettingsResult.class);
    }
}
