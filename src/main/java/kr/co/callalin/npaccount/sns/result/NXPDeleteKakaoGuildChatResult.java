/*
 * Result of the delete guild-chat request. It adds no fields, so callers read only the inherited
 * NXToyResult code and text.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of deleting a Kakao guild chat.
 */
public class NXPDeleteKakaoGuildChatResult extends NXToyResult {

    public NXPDeleteKakaoGuildChatResult() {
        super();
    }

    /**
     * The error constructors pass straight through to NXToyResult.
     */
    public NXPDeleteKakaoGuildChatResult(int errorCode, String errorText) {
        super(errorCode, errorText);
    }

    public NXPDeleteKakaoGuildChatResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }
}
