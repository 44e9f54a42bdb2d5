package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The serial number (Nexon SN, as a string) of the member a membership (Facebook, Google, Naver,
 * Apple ...) id is linked to.
 */
public class NXToyGetNexonSNByMembershipIdResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXToyGetNexonSNByMembershipIdResult() {
        super(0, "", "");
    }

    public static class ResultSet extends NXClassInfo {
        public String memSNUuid;
        public String nexonSN;
        /**
         * npSN is a long while the other serials are strings. Keep these types when mapping the
         * answer.
         */
        public long npSN;
        public String memberId;
        public int memberType;
    }
}
