/*
 * Result type pairing the parent's error code, text and detail with a ResultSet whose status field
 * carries a trusted-device state.
 */
package kr.co.callalin.npaccount.security.device.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.security.device.result.model.NXPTrustedDeviceStatus;

public class NXPTrustedDeviceSettingsResult extends NXToyResult {

    public NXPTrustedDeviceSettingsResult(int errorCode, String errorText, String errorDetail){
        super(errorCode,errorText,errorDetail);
    }

    public NXPTrustedDeviceSettingsResult(){
        // Default construction means error code 0 with empty error text and detail.
        this(0,"","");
    }

    public NXPTrustedDeviceSettingsResult(int errorCode, String errorText){
        this(errorCode,errorText,"");
    }

    public static class ResultSet extends NXClassInfo {
        public NXPTrustedDeviceStatus status;
    }

    /**
     * Allocated up front, so result itself is never null, while its status starts null until
     * assigned.
     */
    public ResultSet result = new ResultSet();
}
