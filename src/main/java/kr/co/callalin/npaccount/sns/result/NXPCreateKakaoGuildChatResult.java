/*
 * Result of the create guild-chat request. It declares no fields of its own, so all it reports is
 * what NXToyResult reports.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of creating a Kakao guild chat.
 */
public class NXPCreateKakaoGuildChatResult extends NXToyResult {

    public NXPCreateKakaoGuildChatResult() {
        super();
    }

    /**
     * Both error constructors only forward to NXToyResult.
     */
    public NXPCreateKakaoGuildChatResult(int errorCode, String errorText) {
        super(errorCode, errorText);
    }

    public NXPCreateKakaoGuildChatResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }
}
