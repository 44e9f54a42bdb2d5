/*
 * Holds one stored log entry in memory: its row id, type and flag, the name of the file that holds
 * its body, and the time-sync, timestamp and country data of its log key. NPALogRepositoryImpl
 * receives these models from the database and, in getLogInfo(long, int), reads each named file
 * into logContents.
 */
package com.callalin.platform.stat.analytics.storage;

import java.util.Map;

public class NPALogModel {
    private long logId;
    private String logType;
    private int nxlogFlag;
    /**
     * Names the file on disk that holds the log body; getLogInfo(long, int) reads that file and
     * removeLogInfo deletes it by this name.
     */
    private String logFileName;
    private boolean timeSync;
    private long currentTime;
    private String countryName;
    /**
     * Keeps what the constructor received until getLogInfo(long, int) replaces it with the file
     * contents plus the time-sync and country entries; getLogInfo(int) does not replace it.
     */
    private Map<String, Object> logContents;

    public NPALogModel(long logId, String logType, int nxlogFlag, String logFileName, boolean timeSync, long currentTime, String countryName, Map<String, Object> logContents) {
        this.logId = logId;
        this.logType = logType;
        this.nxlogFlag = nxlogFlag;
        this.logFileName = logFileName;
        this.timeSync = timeSync;
        this.currentTime = currentTime;
        this.countryName = countryName;
        this.logContents = logContents;
    }

    public long getLogId() {
        return logId;
    }

    public void setLogId(long logId) {
        this.logId = logId;
    }

    public String getLogType() {
        return logType;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public int getNxlogFlag() {
        return nxlogFlag;
    }

    public void setNxlogFlag(int nxlogFlag) {
        this.nxlogFlag = nxlogFlag;
    }

    public String getLogFileName() {
        return logFileName;
    }

    public void setLogFileName(String logFileName) {
        this.logFileName = logFileName;
    }

    public boolean isTimeSync() {
        return timeSync;
    }

    public void setTimeSync(boolean timeSync) {
        this.timeSync = timeSync;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public Map<String, Object> getLogContents() {
        return logContents;
    }

    public void setLogContents(Map<String, Object> logContents) {
        this.logContents = logContents;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }
}
