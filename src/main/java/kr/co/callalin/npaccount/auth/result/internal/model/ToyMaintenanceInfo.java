package kr.co.callalin.npaccount.auth.result.internal.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * Maintenance schedule as the server sends it with a maintenance error.
 */
public class ToyMaintenanceInfo extends NXClassInfo {
    public int category;
    public int detailType;
    /**
     * Same fields as NXToyMaintenance; keep the two classes in step.
     */
    public long startTime;
    public long finishTime;
}
