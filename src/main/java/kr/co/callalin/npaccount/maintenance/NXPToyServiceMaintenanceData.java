package kr.co.callalin.npaccount.maintenance;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * Maintenance schedule handed to the host with an initialize or maintenance-check result.
 */
public class NXPToyServiceMaintenanceData extends NXClassInfo {
    /**
     * All fields are final, so the schedule cannot change after it is handed to the host.
     */
    public final int category;
    public final int detailType;
    public final long startTime;
    public final long finishTime;

    public NXPToyServiceMaintenanceData(int category, int detailType, long startTime, long finishTime) {
        this.category = category;
        this.detailType = detailType;
        this.startTime = startTime;
        this.finishTime = finishTime;
    }
}
