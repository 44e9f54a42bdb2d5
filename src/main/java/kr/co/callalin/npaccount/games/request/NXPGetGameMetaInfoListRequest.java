/*
 * Builds an authenticated POST to /sdk/getGameMetaInfoList.nx for the character meta info of
 * several users, read back as NXPGameMetaInfoListResult keyed by npsn.
 */
package kr.co.callalin.npaccount.games.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoListResult;

/**
 * Reads the character meta info of several users of this game, by npsn.
 */
public class NXPGetGameMetaInfoListRequest extends NXToyBoltRequest {
    public NXPGetGameMetaInfoListRequest(List<String> npsns) {
        // The session's auth credential is read once, when the request is built; both crypto type
        // arguments are NPSN.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getGameMetaInfoList.nx");
        Map<String, Object> body = new HashMap<>();
        // The list goes into the body as given, null or empty included.
        body.put("npsns", npsns);
        super.setMessageBody(body);
        super.setResultClass(NXPGameMetaInfoListResult.class);
    }
}
