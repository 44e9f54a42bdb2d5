package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.push.NXPPolicy;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the email policy requests: whether the email subscribes, and the policy.
 */
public class NXToyEmailPolicyResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXToyEmailPolicyResult() {
        super(0, "", "");
    }

    public static class ResultSet extends NXClassInfo {
        /**
         * An int, not a boolean, kept as it was sent. It is 0 before it is set.
         */
        public int isSubscription;
        public NXPPolicy policy;
    }
}
