package com.callalin.platform.stat.analytics.feature.sensorevent;

import com.callalin.platform.stat.analytics.util.NPAStringUtil;

/**
 * One orientation reading: time, yaw (azimuth), pitch, roll in radians and the app state ("f" or
 * "b"), written as a row in the column order of VALUE_ORIENTATION_SENSOR_EVENT_HEADER.
 */
public class NPAOrientationSensorEventVo {
    private long eventTime;
    private float azimuth;
    private float pitch;
    private float roll;
    private String appState;

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public void setAzimuth(float azimuth) {
        this.azimuth = azimuth;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public void setRoll(float roll) {
        this.roll = roll;
    }

    public void setAppState(String appState) {
        this.appState = appState;
    }

    public String getValueToString() {
        // The US locale keeps a dot as the decimal mark, so commas only separate columns. For
        // example, 1000, 0.5, -1.25, 0 and "f" give "1000,0.5000,-1.2500,0.0000,f". A null state
        // prints as "null".
        return NPAStringUtil.formatWithUSLocale("%d,%.4f,%.4f,%.4f,%s", eventTime, azimuth, pitch, roll, appState);
    }
}
