/*
 * Result of the join guild-chat request. It declares nothing beyond NXToyResult, so success or
 * failure comes from the inherited fields.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of joining a Kakao guild chat.
 */
public class NXPJoinKakaoGuildChatResult extends NXToyResult {

    public NXPJoinKakaoGuildChatResult() {
        super();
    }

    /**
     * Forwards the error code and text unchanged.
     */
    public NXPJoinKakaoGuildChatResult(int errorCode, String errorText) {
        super(errorCode, errorText);
    }

    public NXPJoinKakaoGuildChatResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }
}
