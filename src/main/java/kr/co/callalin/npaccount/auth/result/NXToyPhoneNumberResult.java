/*
 * Result carrying a single phone number, which starts as an empty string rather than null.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyPhoneNumberResult extends NXToyResult {

    public NXToyPhoneNumberResult() {
        this(0, "");
    }

    public NXToyPhoneNumberResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyPhoneNumberResult(int errorCode, String errorText, String errorDetail) {
        // No request tag is passed, leaving it to the three-argument NXToyResult constructor.
        super(errorCode, errorText, errorDetail);
    }

    public class ResultSet extends NXClassInfo {

        public String phoneNumber = "";

    }

    public ResultSet result = new ResultSet();
}
