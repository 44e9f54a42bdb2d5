package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.push.NXPPolicy;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the funds-settlement policy: the policy, and the item the host asked about.
 */
public class NXToyFundsSettlementPolicyResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXToyFundsSettlementPolicyResult() {
        super(0, "", "");
    }

    public static class ResultSet extends NXClassInfo {
        public NXPPolicy policy;
        /**
         * The item fields start empty rather than null, so they can be shown before the host fills
         * them. policy starts null.
         */
        public String itemName = "";
        public String itemPrice = "";
        public String productId = "";
    }
}
