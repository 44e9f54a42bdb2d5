/*
 * Holds one summary entry: a log type paired with a summary type, the same two values a
 * summary_info row stores.
 */
package com.callalin.platform.stat.analytics.storage;

public class NPASummaryModel {
    private String logType;
    private int summaryType;

    public NPASummaryModel(String logType, int summaryType) {
        this.logType = logType;
        this.summaryType = summaryType;
    }

    public String getLogType() {
        return logType;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public int getSummaryType() {
        return summaryType;
    }

    public void setSummaryType(int summaryType) {
        this.summaryType = summaryType;
    }
}
