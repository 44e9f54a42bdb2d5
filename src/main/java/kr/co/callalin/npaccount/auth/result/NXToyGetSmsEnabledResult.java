/*
 * Holds one flag for advertising text messages beside the error code and texts the caller passes
 * in.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Whether the user gets advertising text messages.
 */
public class NXToyGetSmsEnabledResult extends NXToyResult {

    /**
     * Starts as an empty ResultSet, so isEnable is false until set.
     */
    public ResultSet result = new ResultSet();

    public NXToyGetSmsEnabledResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }

    public static class ResultSet extends NXClassInfo {
        public boolean isEnable;
    }
}
