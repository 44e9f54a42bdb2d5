/*
 * Builds the authenticated POST that takes a player out of a guild's Kakao group chat, using the
 * player, guild and world ids. The answer parses into NXPLeaveKakaoGuildChatResult.
 */
package kr.co.callalin.npaccount.sns.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.sns.result.NXPLeaveKakaoGuildChatResult;

/**
 * Takes the user out of the Kakao group chat of a guild.
 */
public class NXPLeaveKakaoGuildChatRequest extends NXToyBoltRequest {
    public NXPLeaveKakaoGuildChatRequest(String playerId, String guildId, String worldId) {
        // The session credential is captured once, at construction, and NPSN crypto is set for
        // request and response.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/leaveKakaoGuildChat.nx");
        // The ids are placed in the body as given, without checks.
        Map<String, Object> body = new HashMap<>();
        body.put("playerId", playerId);
        body.put("guildId", guildId);
        body.put("worldId", worldId);
        super.setMessageBody(body);
        super.setResultClass(NXPLeaveKakaoGuildChatResult.class);
    }
}
