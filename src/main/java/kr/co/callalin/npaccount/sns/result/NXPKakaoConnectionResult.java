package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The account's Kakao link: its npsn and guid, the Kakao player id, member key and access token.
 */
public class NXPKakaoConnectionResult extends NXToyResult {
    /**
     * Starts as an empty ResultSet, so result is not null unless reassigned. Its strings start
     * null and npsn starts at 0.
     */
    public ResultSet result = new ResultSet();

    public static class ResultSet extends NXClassInfo {
        public long npsn;
        public String guid;
        public String playerId;
        public String memberKey;
        public String accessToken;
    }

    public NXPKakaoConnectionResult() {
        super();
    }

    public NXPKakaoConnectionResult(int errorCode, String errorText) {
        super(errorCode, errorText);
    }

    public NXPKakaoConnectionResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }
}
