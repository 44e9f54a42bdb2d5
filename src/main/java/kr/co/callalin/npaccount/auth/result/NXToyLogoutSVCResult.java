/*
 * Result of the service sign-out; it carries no payload, only the base result's fields.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the service sign-out.
 */
public class NXToyLogoutSVCResult extends NXToyResult {

    public NXToyLogoutSVCResult() {
        super(0, "", "");
    }
}
