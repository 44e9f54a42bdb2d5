/*
 * Result of the Kakao message-settings request. It holds a single allowance flag in a nested
 * ResultSet.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Whether the user allows Kakao messages.
 */
public class NXPKakaoMessageSettingsResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    /**
     * The flag defaults to false, so an error-built result reads as not allowed.
     */
    public static class ResultSet extends NXClassInfo {
        public boolean isAllowedMessage;
    }

    public NXPKakaoMessageSettingsResult() {
        super();
    }

    public NXPKakaoMessageSettingsResult(int errorCode, String errorText) {
        super(errorCode, errorText);
    }

    public NXPKakaoMessageSettingsResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }
}
