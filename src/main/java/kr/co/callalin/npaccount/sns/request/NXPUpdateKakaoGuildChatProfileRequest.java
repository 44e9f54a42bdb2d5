/*
 * Builds the authenticated POST that changes a player's nickname and profile image in a guild's
 * Kakao group chat. The answer parses into NXPUpdateKakaoGuildChatProfileResult.
 */
package kr.co.callalin.npaccount.sns.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.sns.result.NXPUpdateKakaoGuildChatProfileResult;

/**
 * Changes the nickname and picture of the user in the Kakao group chat of a guild.
 */
public class NXPUpdateKakaoGuildChatProfileRequest extends NXToyBoltRequest {
    public NXPUpdateKakaoGuildChatProfileRequest(String playerId, String guildId, String nickname, String worldId, String profileImageUrl) {
        // The credential is read from the session once, when the request is built, and NPSN crypto
        // is set in both directions.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/updateKakaoGuildChatProfile.nx");
        // The new nickname and image url are sent as given; nothing here checks whether they
        // differ from the current profile.
        Map<String, Object> body = new HashMap<>();
        body.put("playerId", playerId);
        body.put("guildId", guildId);
        body.put("nickname", nickname);
        body.put("worldId", worldId);
        body.put("profileImageUrl", profileImageUrl);
        super.setMessageBody(body);
        super.setResultClass(NXPUpdateKakaoGuildChatProfileResult.class);
    }
}
