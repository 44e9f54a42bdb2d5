/*
 * Wraps the schedule from a maintenance check inside the common result, starting with error code 0
 * and empty texts.
 */
package kr.co.callalin.npaccount.auth.result.internal;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.auth.result.internal.model.ToyMaintenanceInfo;

/**
 * Internal result of the maintenance-check request as the server returns it.
 */
public class CheckMaintenanceResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public CheckMaintenanceResult() {
        super(0, "", "");
    }

    public static class ResultSet extends NXClassInfo {
        /**
         * Null until set; when present it gives category, detail type, and start and finish times.
         */
        public ToyMaintenanceInfo maintenanceInfo;
    }
}
