package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the account deletion; csUrl is the customer-center page when the account must be deleted there.
 */
public class NXPToyDeleteAccountResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXPToyDeleteAccountResult() {
        super(0, "", "");
    }

    public static class ResultSet extends NXClassInfo {
        /**
         * Null unless the account has to be deleted at the customer center. Check it before
         * opening a page.
         */
        public String csUrl;
    }
}
