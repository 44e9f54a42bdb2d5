/*
 * Holds the result of a request tagged NXToyRequestTag.RegisterPush; both shorter constructors
 * delegate to the three-argument one and fill a missing message and request id with empty strings.
 */
package com.callalin.core.push.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyRegisterPushResult extends NXToyResult {
    public NXToyRegisterPushResult() {
        this(0, "", "");
    }

    public NXToyRegisterPushResult(int code, String msg) {
        this(code, msg, "");
    }

    public NXToyRegisterPushResult(int code, String msg, String requestId) {
        super(code, msg, requestId, NXToyRequestTag.RegisterPush.getValue());
    }
}
