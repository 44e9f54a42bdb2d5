package kr.co.callalin.npaccount.auth.result;

import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.auth.result.model.NXPToyNsrrsPenaltyInfo;
import kr.co.callalin.npaccount.maintenance.NXPToyServiceMaintenanceData;

/**
 * Result of initialize (EnterToy) as the host sees it: the error fields, plus the maintenance
 * schedule or the penalty when the server reported one.
 */
public class NXPToyInitialInfoResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    /**
     * Starts as success. maintenanceData and nsrrsPenaltyInfo stay null unless the server reported
     * one of them.
     */
    public NXPToyInitialInfoResult() {
        super(0, "", "");
    }

    public static class ResultSet extends NXClassInfo {
        public @Nullable NXPToyServiceMaintenanceData maintenanceData;
        public @Nullable NXPToyNsrrsPenaltyInfo nsrrsPenaltyInfo;
    }
}
