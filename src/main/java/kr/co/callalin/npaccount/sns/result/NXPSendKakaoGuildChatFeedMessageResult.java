/*
 * Result of the feed-message request to a guild chat. It adds nothing to NXToyResult, so the
 * inherited code and text are the whole answer.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of sending a feed message to a Kakao guild chat.
 */
public class NXPSendKakaoGuildChatFeedMessageResult extends NXToyResult {

    public NXPSendKakaoGuildChatFeedMessageResult() {
        super();
    }

    public NXPSendKakaoGuildChatFeedMessageResult(int errorCode, String errorText) {
        super(errorCode, errorText);
    }

    public NXPSendKakaoGuildChatFeedMessageResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }
}
