/*
 * Result of the kick request. It declares no fields of its own, so only the inherited NXToyResult
 * fields tell whether the member was removed.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of removing a member from a Kakao guild chat.
 */
public class NXPRemoveKakaoGuildChatUserResult extends NXToyResult {

    public NXPRemoveKakaoGuildChatUserResult() {
        super();
    }

    public NXPRemoveKakaoGuildChatUserResult(int errorCode, String errorText) {
        super(errorCode, errorText);
    }

    public NXPRemoveKakaoGuildChatUserResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }
}
