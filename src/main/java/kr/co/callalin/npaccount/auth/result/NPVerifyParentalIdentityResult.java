package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the parental identity verification: whether it succeeded, and why not.
 */
public class NPVerifyParentalIdentityResult extends NXToyResult {
    /**
     * Carries only the three error fields and declares no result set.
     */
    public NPVerifyParentalIdentityResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }
}
