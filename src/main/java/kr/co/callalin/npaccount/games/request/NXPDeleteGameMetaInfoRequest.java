/*
 * Builds an authenticated POST to /sdk/deleteGameMetaInfo.nx that names one character by world and
 * id; the answer carries no payload, so it is read as a plain result.
 */
package kr.co.callalin.npaccount.games.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Removes the meta info of one of the user's characters (world, character id).
 */
public class NXPDeleteGameMetaInfoRequest extends NXToyBoltRequest {
    public NXPDeleteGameMetaInfoRequest(String worldId, String characterId) {
        // The session's auth credential is read once, when the request is built; both crypto type
        // arguments are NPSN.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/deleteGameMetaInfo.nx");
        Map<String, Object> body = new HashMap<>();
        // Null ids are stored as null values, since HashMap accepts them.
        body.put("worldId", worldId);
        body.put("characterId", characterId);
        super.setMessageBody(body);
        super.setResultClass(NXToyResult.class);
    }
}
