/*
 * Keeps process-wide clock values for the analytics code in one enum singleton. Two bases are
 * captured once, when the class is initialized: a wall-clock estimate of device boot and a
 * monotonic baseline. Current wall time is derived from the boot estimate plus
 * SystemClock.elapsedRealtime, so later edits to the device clock do not move it. Adding the
 * stored offset gives the corrected time that logs use. Callers also store foreground enter and
 * leave times, and the class holds the millisecond periods for scheduled work.
 */
package com.callalin.platform.stat.analytics.core;

import android.os.SystemClock;

public enum NPATimeManager {
    INSTANCE;

    /**
     * Wall-clock time minus elapsedRealtime gives the moment of boot on the wall clock, and it is
     * kept fixed from then on.
     */
    private static long bootTimestamp;
    /**
     * Taken at class load rather than at boot, so getCurrentUpTimestamp counts time since this
     * class was first used.
     */
    private static long bootUpTimestamp;
    private boolean timeSync;
    /**
     * Stays 0 until setTimeDiff is called, so getFixedCurrentTime equals getCurrentTimestamp until
     * then.
     */
    private long timeDiff;
    private long backgroundStayTime;
    /**
     * The enter and leave times are subtracted from each other in getBackgroundStayTime, so
     * callers must record both on the same clock.
     */
    private long foregroundEnterUpTime;
    private long foregroundLeaveUpTime;

    //config 3600 * 24 (24 hour)
    public static final long CONFIG_PERIOD_MS = 86400000;
    //3 min
    public static final long SUMMARY_PERIOD_MS = 150 * 1000 + 30000;
    //10 min
    public static final long SYSTEM_SNAPSHOT_PERIOD_MS = 600 * 1000;
    //5 min
    public static final long SENSOR_COLLECTION_PERIOD_MS = 300 * 1000;
    //5 min
    public static final long INFO_USER_PERIOD_MS = 300 * 1000;
    //5 sec
    public static final long INFO_USER_START_MS = 5 * 1000;
    //Sensor 이벤트 실행 시간 값
    public static final long SENSOR_EVENT_PERIOD_MS = 300 * 1000;
    // 10 sec
    public static final long USER_EVENT_PERIOD_MS = 10 * 1000;

    //timesync 재시도 타이머 값
    public static final long TIME_SYNC_RECALL_PERIOD_MS = 3600 * 1000;

    public static NPATimeManager getInstance() {
        return INSTANCE;
    }

    static {
        // Runs once, before any instance method can read a time, so both bases are set before use.
        loadBootTime();
        loadBootUpTime();
    }

    private static void loadBootTime() {
        bootTimestamp = System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    private static void loadBootUpTime() {
        bootUpTimestamp = SystemClock.elapsedRealtime();
    }

    public boolean isTimeSync() {
        return timeSync;
    }

    public void setTimeSync(boolean timeSync) {
        this.timeSync = timeSync;
    }

    public void setTimeDiff(long timeDiff) {
        this.timeDiff = timeDiff;
    }

    public long getTimeDiff() {
        return timeDiff;
    }

    /**
     * Example: loaded at elapsedRealtime 5,000 and now 65,000, this returns 60,000.
     */
    public long getCurrentUpTimestamp() {
        return SystemClock.elapsedRealtime() - bootUpTimestamp;
    }

    /**
     * Example: boot estimate 1,000,000,000 and elapsedRealtime 20,000 gives 1,000,020,000.
     */
    public long getCurrentTimestamp() {
        return bootTimestamp + SystemClock.elapsedRealtime();
    }

    /**
     * Example: a local time of 1,000,020,000 with an offset of -5,000 gives 1,000,015,000.
     */
    public long getFixedCurrentTime() {
        return getCurrentTimestamp() + getTimeDiff();
    }

    public long getBackgroundStayTime() {
        // A leave time of 0 means nothing was recorded, so the stored value is returned. Otherwise
        // the value is recomputed and overwritten; for example, enter 90,000 and leave 30,000 give
        // 60,000.
        if(foregroundLeaveUpTime != 0) {
            backgroundStayTime = foregroundEnterUpTime - foregroundLeaveUpTime;
        }
        return backgroundStayTime;
    }

    /**
     * A value set here lasts only until the next getter call that runs with a nonzero leave time.
     */
    public void setBackgroundStayTime(long backgroundStayTime) {
        this.backgroundStayTime = backgroundStayTime;
    }

    public long getForegroundEnterUpTime() {
        return foregroundEnterUpTime;
    }

    public void setForegroundEnterUpTime(long foregroundEnterTime) {
        this.foregroundEnterUpTime = foregroundEnterTime;
    }

    public long getForegroundLeaveUpTime() {
        return foregroundLeaveUpTime;
    }

    public void setForegroundLeaveUpTime(long foregroundLeaveTime) {
        this.foregroundLeaveUpTime = foregroundLeaveTime;
    }
}
