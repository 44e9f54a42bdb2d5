package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Answer of the play-now code request: the code and its lifetime in seconds.
 */
public class NXPIssuePlayNowCodeResponse extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXPIssuePlayNowCodeResponse() {
        super(0, "", "");
    }

    public static class ResultSet extends NXClassInfo {
        public String code;
        /**
         * Lifetime in seconds, so a value of 300 means the code lapses five minutes after it is
         * issued.
         */
        public long expiresIn;
    }
}
