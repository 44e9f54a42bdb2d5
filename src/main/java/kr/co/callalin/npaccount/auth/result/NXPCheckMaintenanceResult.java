/*
 * Holds the outcome of a maintenance check: the base error fields plus a result set whose one
 * field is a maintenance data object that may be null.
 */
package kr.co.callalin.npaccount.auth.result;

import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.maintenance.NXPToyServiceMaintenanceData;

/**
 * Result of checkMaintenance; maintenanceData is set when the game server is under maintenance.
 */
public class NXPCheckMaintenanceResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    /**
     * errorDetail is always passed as an empty string; this class has no constructor that takes
     * one.
     */
    public NXPCheckMaintenanceResult(int errorCode, String errorText) {
        super(errorCode, errorText, "");
    }

    public static class ResultSet extends NXClassInfo {
        public @Nullable NXPToyServiceMaintenanceData maintenanceData;
    }
}
