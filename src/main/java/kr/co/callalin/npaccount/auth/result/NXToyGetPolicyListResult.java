package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.push.NXPPolicy;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's policies (ad text message, email, ad and night push ...) with their state.
 */
public class NXToyGetPolicyListResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXToyGetPolicyListResult() {
        // The tag is set at construction, so even a default result reports GetPolicyList as its
        // request tag.
        super(0, "", "", NXToyRequestTag.GetPolicyList.getValue());
    }

    public static class ResultSet extends NXClassInfo {
        /**
         * Starts empty rather than null until it is replaced.
         */
        public List<NXPPolicy> policyList = new ArrayList<>();
    }
}
