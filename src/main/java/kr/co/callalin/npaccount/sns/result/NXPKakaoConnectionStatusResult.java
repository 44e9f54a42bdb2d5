/*
 * Result of the Kakao connection-status request. It holds one flag in a nested ResultSet that the
 * response fills.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Whether the account is linked to Kakao.
 */
public class NXPKakaoConnectionStatusResult extends NXToyResult {
    /**
     * A new instance starts with an empty ResultSet, so isConnected reads false until a response
     * sets it, and also on every error-built result.
     */
    public ResultSet result = new ResultSet();

    public static class ResultSet extends NXClassInfo {
        public boolean isConnected;
    }

    public NXPKakaoConnectionStatusResult() {
        super();
    }

    public NXPKakaoConnectionStatusResult(int errorCode, String errorText) {
        super(errorCode, errorText);
    }

    public NXPKakaoConnectionStatusResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }
}
