package com.callalin.platform.stat.analytics.feature.config;

/**
 * Time sync answer: whether logging is on, the log server to use, the server time
 * ("yyyy-MM-dd HH:mm:ss.SSS", UTC) and the client's address as the server saw it.
 */
public class NPATimeSyncVo {
    private boolean nxlogFlag;
    private String logServer;
    /**
     * Kept as text, exactly as the server wrote it.
     */
    private String syncedTime;
    private String ipAddress;

    /**
     * False when the answer does not set it, since a boolean field defaults to false.
     */
    public boolean isNxlogFlag() {
        return nxlogFlag;
    }

    public String getLogServer() {
        return logServer;
    }

    public String getSyncedTime() {
        return syncedTime;
    }

    public String getIpAddress() {
        return ipAddress;
    }
}
