package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of agreeing to terms while keeping the session: the new token to store.
 */
public class NXPAgreeTermsWithoutUpdateToyTokenResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    /**
     * Starts as success with code 0 and empty text. npToken stays null until it is set.
     */
    public NXPAgreeTermsWithoutUpdateToyTokenResult() {
        super(0, "", "");
    }

    public static class ResultSet extends NXClassInfo {
        public String npToken;
    }
}
