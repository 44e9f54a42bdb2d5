/*
 * Result of the template-message request to a guild chat. It has no fields of its own, so the
 * outcome is read from the inherited NXToyResult code and text.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of sending a template message to a Kakao guild chat.
 */
public class NXPSendKakaoGuildChatTemplateMessageResult extends NXToyResult {

    public NXPSendKakaoGuildChatTemplateMessageResult() {
        super();
    }

    public NXPSendKakaoGuildChatTemplateMessageResult(int errorCode, String errorText) {
        super(errorCode, errorText);
    }

    public NXPSendKakaoGuildChatTemplateMessageResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }
}
