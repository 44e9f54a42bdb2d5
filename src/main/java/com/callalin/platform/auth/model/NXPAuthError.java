package com.callalin.platform.auth.model;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * A failed sign-in step: the error code and its texts.
 */
public class NXPAuthError extends NXToyResult {
    public NXPAuthError(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }
}
