package com.callalin.platform.stat.analytics.feature.config.callback;

/**
 * Receives the time sync server's answer and the request's round trip in milliseconds.
 */
public interface NPATimeSyncCallback {
    /**
     * responseTimeGap is a duration from elapsedRealtime, not a clock time.
     */
    void setUpTimeSyncInfo(String jsonString, long responseTimeGap);
}
