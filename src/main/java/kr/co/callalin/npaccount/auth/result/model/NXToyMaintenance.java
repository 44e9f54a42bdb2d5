package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * One scheduled maintenance that EnterToy lists.
 */
public class NXToyMaintenance extends NXClassInfo {
    public int category;
    public int detailType;
    /**
     * Held as longs, the same as in ToyMaintenanceInfo; keep the two classes in step.
     */
    public long startTime;
    public long finishTime;
}
