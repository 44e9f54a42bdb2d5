/*
 * Builds a POST to the visible-placements endpoint with NPSN for both crypto arguments. The body
 * carries the caller's placement ids, and the reply is parsed into
 * NXPGetVisibleEvePlacementsResult, which holds those placements the server reports as visible.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXPGetVisibleEvePlacementsResult;

/**
 * Asks which of the given event placements have a page to show to this user now.
 */
public class NXPGetVisibleEvePlacementsRequest extends NXToyBoltRequest {
    public NXPGetVisibleEvePlacementsRequest(List<String> placementIDs) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getVisibleEvePlacements.nx");
        Map<String, Object> body = new HashMap<>();
        // The list is put in the body under the key placements as given. A null or empty list is
        // not rejected here.
        body.put("placements", placementIDs);
        super.setMessageBody(body);
        super.setResultClass(NXPGetVisibleEvePlacementsResult.class);
    }
}
