package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The answer to a .com id/password check: the member's guid, id and type (also sent with the
 * inactive-account error, so the account can be reactivated).
 */
public class NXPValidateNXLoginResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXPValidateNXLoginResult() {
        super(0, "", "");
    }

    public static class ResultSet extends NXClassInfo {
        public String guid;
        public String memberId;
        /**
         * These fields are read on the inactive-account error as well as on success. memberType is
         * 0 until it is set.
         */
        public int memberType;
    }
}
