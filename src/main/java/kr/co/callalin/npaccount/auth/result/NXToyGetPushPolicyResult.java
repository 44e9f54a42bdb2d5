/*
 * Holds the outcome of the push policy request: the error code, text and detail kept by
 * NXToyResult under the GetPushPolicy tag, plus a ResultSet whose policies field carries the
 * returned push policies.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.push.NPPushPolicies;

public class NXToyGetPushPolicyResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    /**
     * Starts with error code 0 and empty text and detail, going through the two shorter
     * constructors.
     */
    public NXToyGetPushPolicyResult() {
        this(0, "");
    }

    public NXToyGetPushPolicyResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyGetPushPolicyResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.GetPushPolicy.getValue());
    }

    public class ResultSet extends NXClassInfo {

        public NPPushPolicies policies;

    }
}
