/*
 * Result of a phone number policy request, whose ResultSet holds a subscription flag and an
 * NXPPolicy.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.push.NXPPolicy;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyPhoneNumberPolicyResult extends NXToyResult {

    public NXToyPhoneNumberPolicyResult() {
        this(0, "");
    }

    public NXToyPhoneNumberPolicyResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    /**
     * Unlike most results here, no request tag is passed, so the tag is whatever the
     * three-argument NXToyResult constructor sets.
     */
    public NXToyPhoneNumberPolicyResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }

    public class ResultSet extends NXClassInfo {

        public int isSubscription;
        public NXPPolicy policy;

    }

    public ResultSet result = new ResultSet();
}
