package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of signOut: the error fields of the sign-out that ran.
 */
public class NPSignOutResult extends NXToyResult {

    public NPSignOutResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }

    /**
     * Copies only the error fields and requestTag, so callers can still match the answer to its
     * request.
     */
    public NPSignOutResult(NXToyResult result) {
        this(result.errorCode, result.errorText, result.errorDetail);
        this.requestTag = result.requestTag;
    }
}
