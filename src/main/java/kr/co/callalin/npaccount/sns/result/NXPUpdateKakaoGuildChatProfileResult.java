/*
 * Result of the guild-chat profile update. It adds no fields, so the updated profile is not
 * returned here; only the inherited code and text are.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of updating the user's profile in a Kakao guild chat.
 */
public class NXPUpdateKakaoGuildChatProfileResult extends NXToyResult {

    public NXPUpdateKakaoGuildChatProfileResult() {
        super();
    }

    public NXPUpdateKakaoGuildChatProfileResult(int errorCode, String errorText) {
        super(errorCode, errorText);
    }

    public NXPUpdateKakaoGuildChatProfileResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }
}
