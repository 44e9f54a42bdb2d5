/*
 * Holds one game token string in its result set beside the base error fields, which start at code
 * 0 with empty text and detail.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Answer of the game-token exchange: the game token.
 */
public class NXPIssueGameTokenByTicketResponse extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXPIssueGameTokenByTicketResponse() {
        super(0, "", "");
    }

    public static class ResultSet extends NXClassInfo {
        /**
         * Null until set; this class never assigns it.
         */
        public String gameToken;
    }
}
