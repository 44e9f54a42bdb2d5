/*
 * Read-only value object: fields have only getters and stay null or 0 when the answer omits them.
 * Both server types share ServerVo's protocol and address list, and EnvironmentVo keeps its
 * periods as text.
 */
package com.callalin.platform.stat.analytics.feature.config;

/**
 * Configuration answer: the configuration and log servers (protocol and addresses) and the
 * environment (storage capacity, chunk count, and periods such as "10s").
 */
public class NPAConfigVo {
    private ConfigServerVo configServer;
    private LogServerVo logServer;
    private EnvironmentVo environment;

    /**
     * The getter is spelled getConfigSever, so callers must use that name.
     */
    public ConfigServerVo getConfigSever() {
        return configServer;
    }

    public LogServerVo getLogServer() {
        return logServer;
    }

    public EnvironmentVo getEnvironment() {
        return environment;
    }

    public static class ServerVo {
        private String protocol;
        /**
         * Null when the answer omits it, so check it before indexing.
         */
        private String[] addressList;

        public String getProtocol() {
            return protocol;
        }

        public String[] getAddressList() {
            return addressList;
        }
    }

    public static class ConfigServerVo extends ServerVo {
    }

    public static class LogServerVo extends ServerVo {
    }

    public static class EnvironmentVo {
        private int storageCapacity;
        private int chunkCount;
        /**
         * The periods are strings such as "10s", not numbers, so each must be split into an amount
         * and a unit before use.
         */
        private String logPeriod;
        private String reloadPeriod;
        private String snapshotPeriod;

        public int getStorageCapacity() {
            return storageCapacity;
        }

        public int getChunkCount() {
            return chunkCount;
        }

        public String getLogPeriod() {
            return logPeriod;
        }

        public String getReloadPeriod() {
            return reloadPeriod;
        }

        public String getSnapshotPeriod() {
            return snapshotPeriod;
        }
    }
}
