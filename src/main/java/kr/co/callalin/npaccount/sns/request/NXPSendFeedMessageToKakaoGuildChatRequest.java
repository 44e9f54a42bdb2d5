/*
 * Builds the authenticated POST that posts a feed message, with an icon image url, to a guild's
 * Kakao group chat. The answer parses into NXPSendKakaoGuildChatFeedMessageResult.
 */
package kr.co.callalin.npaccount.sns.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.sns.result.NXPSendKakaoGuildChatFeedMessageResult;

/**
 * Posts a feed message to the Kakao group chat of a guild.
 */
public class NXPSendFeedMessageToKakaoGuildChatRequest extends NXToyBoltRequest {
    public NXPSendFeedMessageToKakaoGuildChatRequest(String playerId, String guildId, String message, String iconImageUrl, String worldId) {
        // The credential is read once, when the request is built, and NPSN crypto covers both
        // directions.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/sendFeedMessageToKakaoGuildChat.nx");
        // The message text and icon url are sent unchanged beside the player, guild and world ids;
        // there is no length or null check here.
        Map<String, Object> body = new HashMap<>();
        body.put("playerId", playerId);
        body.put("guildId", guildId);
        body.put("message", message);
        body.put("iconImageUrl", iconImageUrl);
        body.put("worldId", worldId);
        super.setMessageBody(body);
        super.setResultClass(NXPSendKakaoGuildChatFeedMessageResult.class);
    }
}
