/*
 * Holds the period returned by fetchAndUpdateSummaryTime: the begin time stored before the call, 0
 * on the first call, and the current time that the call has just stored as the next begin time.
 */
package com.callalin.platform.stat.analytics.storage;

public class NPASummaryTimeModel {
    private long summaryBeginTime;
    private long summaryCurrentTime;

    public NPASummaryTimeModel(long summaryBeginTime, long summaryCurrentTime) {
        this.summaryBeginTime = summaryBeginTime;
        this.summaryCurrentTime = summaryCurrentTime;
    }

    public long getSummaryBeginTime() {
        return summaryBeginTime;
    }

    public void setSummaryBeginTime(long summaryBeginTime) {
        this.summaryBeginTime = summaryBeginTime;
    }

    public long getSummaryCurrentTime() {
        return summaryCurrentTime;
    }

    public void setSummaryCurrentTime(long summaryCurrentTime) {
        this.summaryCurrentTime = summaryCurrentTime;
    }
}
