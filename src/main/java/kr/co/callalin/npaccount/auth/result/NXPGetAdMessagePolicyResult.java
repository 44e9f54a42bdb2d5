/*
 * Holds the advertising message policy answer as the base error fields plus a result set with a
 * name and an on/off flag.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The advertising text message setting: its name and whether it is on.
 */
public class NXPGetAdMessagePolicyResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    /**
     * The shorter constructors chain to the three-argument one and fill a missing text or detail
     * with an empty string; the no-argument form starts at errorCode 0.
     */
    public NXPGetAdMessagePolicyResult() {
        this(0, "", "");
    }

    public NXPGetAdMessagePolicyResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXPGetAdMessagePolicyResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }

    public static class ResultSet extends NXClassInfo {
        /**
         * name starts as an empty string and enable as false when the result set is created.
         */
        public String name = "";
        public boolean enable;
    }
}
