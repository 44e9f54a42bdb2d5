/*
 * Builds the authenticated POST that creates a guild's Kakao group chat. It carries the guild's
 * id, name, world, image and description, plus the creating player's id, nickname and profile
 * image. The answer is parsed as NXPCreateKakaoGuildChatResult.
 */
package kr.co.callalin.npaccount.sns.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.sns.result.NXPCreateKakaoGuildChatResult;

/**
 * Creates the Kakao group chat of a guild, with the user as its first member.
 */
public class NXPCreateKakaoGuildChatRequest extends NXToyBoltRequest {
    public NXPCreateKakaoGuildChatRequest(String guildId, String guildName, String playerId, String nickname, String worldId, String guildImageUrl, String guildDesc, String profileImageUrl) {
        // The session credential is read once, at construction, and NPSN crypto covers both
        // directions, as in every guild-chat request here.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/createKakaoGuildChat.nx");
        // All eight arguments are put in the body unchanged, nulls included; none is checked here.
        Map<String, Object> body = new HashMap<>();
        body.put("guildId", guildId);
        body.put("guildName", guildName);
        body.put("playerId", playerId);
        body.put("nickname", nickname);
        body.put("worldId", worldId);
        body.put("guildImageUrl", guildImageUrl);
        body.put("guildDesc", guildDesc);
        body.put("profileImageUrl", profileImageUrl);
        super.setMessageBody(body);
        super.setResultClass(NXPCreateKakaoGuildChatResult.class);
    }
}
