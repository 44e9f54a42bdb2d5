/*
 * Builds the authenticated POST that sends a Kakao template message to a guild's group chat. The
 * template is named by templateId and filled from a map of text arguments. The answer parses into
 * NXPSendKakaoGuildChatTemplateMessageResult.
 */
package kr.co.callalin.npaccount.sns.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.sns.result.NXPSendKakaoGuildChatTemplateMessageResult;

/**
 * Posts a Kakao template message (with its text arguments) to the Kakao group chat of a guild.
 */
public class NXPSendTemplateMessageToKakaoGuildChatRequest extends NXToyBoltRequest {
    public NXPSendTemplateMessageToKakaoGuildChatRequest(String playerId, String guildId, String templateId, Map<String, String> templateArgs, String worldId) {
        // The session credential is taken once, at construction, and NPSN crypto is used for both
        // request and response.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/sendTemplateMessageToKakaoGuildChat.nx");
        Map<String, Object> body = new HashMap<>();
        body.put("playerId", playerId);
        body.put("guildId", guildId);
        body.put("templateId", templateId);
        // The argument map is nested in the body as it is, as the value of templateArgs; a null or
        // empty map is passed through unchanged.
        body.put("templateArgs", templateArgs);
        body.put("worldId", worldId);
        super.setMessageBody(body);
        super.setResultClass(NXPSendKakaoGuildChatTemplateMessageResult.class);
    }
}
