/*
 * Builds an authenticated POST to /sdk/setGameMetaInfo.nx that stores one character's meta, read
 * back as NXPGameMetaInfoResult, the type NXPGames casts the answer to.
 */
package kr.co.callalin.npaccount.games.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoResult;

/**
 * Stores the meta info of one of the user's characters (world, character id, key/value meta).
 */
public class NXPSetGameMetaInfoRequest extends NXToyBoltRequest {
    public NXPSetGameMetaInfoRequest(String worldId, String characterId, Map<String, String> meta) {
        // The session's auth credential is read once, at construction; both crypto type arguments
        // are NPSN.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/setGameMetaInfo.nx");
        Map<String, Object> body = new HashMap<>();
        body.put("worldId", worldId);
        body.put("characterId", characterId);
        // Meta is nested under its own key, so its keys cannot collide with worldId or
        // characterId.
        body.put("meta", meta);
        super.setMessageBody(body);
        super.setResultClass(NXPGameMetaInfoResult.class);
    }
}
