package com.callalin.platform.stat.analytics.feature.sensorevent.callback;

/**
 * Lets the sensor worker cancel its own schedule.
 */
public interface NPASensorLogCallback {
    /**
     * The result tells whether the cancel went through.
     */
    boolean cancel();
}
