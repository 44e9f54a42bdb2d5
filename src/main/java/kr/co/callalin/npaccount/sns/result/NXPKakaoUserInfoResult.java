/*
 * Result holding the linked Kakao profile.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import kr.co.callalin.npaccount.sns.result.model.NXPKakaoUserInfo;

/**
 * The linked Kakao profile.
 */
public class NXPKakaoUserInfoResult extends NXToyResult {
    /**
     * The result field is an NXPKakaoUserInfo itself, not a nested ResultSet as in the other Kakao
     * results. It starts as an empty profile and never as null.
     */
    public NXPKakaoUserInfo result = new NXPKakaoUserInfo();

    public NXPKakaoUserInfoResult() {
        super();
    }

    public NXPKakaoUserInfoResult(int errorCode, String errorText) {
        super(errorCode, errorText);
    }

    public NXPKakaoUserInfoResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }
}
