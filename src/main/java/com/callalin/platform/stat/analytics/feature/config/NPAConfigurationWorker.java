/*
 * Runnable that fetches the configuration once per run and passes the response body to the
 * callback. Protocol and domain start empty, so requests go to NPALogSendWorker's static log
 * protocol and host until setProtocol or setDomain name another server. The period and unit are
 * stored for the scheduler; run itself never reads them.
 */
package com.callalin.platform.stat.analytics.feature.config;

import com.callalin.platform.stat.analytics.core.NPALogSendWorker;
import com.callalin.platform.stat.analytics.core.NPATimeManager;
import com.callalin.platform.stat.analytics.feature.config.callback.NPAConfigurationSetupCallback;
import com.callalin.platform.stat.analytics.network.NPANetwork;
import com.callalin.platform.stat.analytics.util.NPAEmptyUtil;
import com.callalin.platform.stat.analytics.util.NPALogger;
import com.callalin.platform.stat.analytics.util.NPAStringUtil;

import java.util.concurrent.TimeUnit;

/**
 * Periodically reads the configuration (path /config) from the configuration server, which is the
 * log server's host until an answer names another one, and hands it to the callback.
 */
public class NPAConfigurationWorker implements Runnable {

    public static final String CONFIG_URL_FORMAT = "%s://%s/config";

    private final NPAConfigurationSetupCallback callback;
    private String protocol;
    private String domain;
    /**
     * Defaults to NPATimeManager.CONFIG_PERIOD_MS in milliseconds. Changing only one of period and
     * unit changes the real interval: the same number read as seconds lasts 1000 times longer.
     */
    private long configPeriod = NPATimeManager.CONFIG_PERIOD_MS;
    private TimeUnit configTimeType = TimeUnit.MILLISECONDS;

    public NPAConfigurationWorker(NPAConfigurationSetupCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Each override falls back on its own. For example, a domain set with a null protocol
        // builds "<logProtocol>://<domain>/config".
        String url = NPAStringUtil.formatWithUSLocale(CONFIG_URL_FORMAT,
                NPAEmptyUtil.isNullOrEmpty(protocol) ? NPALogSendWorker.logProtocol : protocol,
                NPAEmptyUtil.isNullOrEmpty(domain) ? NPALogSendWorker.logSendHostUri : domain);
        NPANetwork.Response response = NPANetwork.getInstance().get(url);
        // A failed status or a null body only logs and returns, so nothing is handed to the
        // callback on this run.
        if (!response.isSuccessful() || response.body == null) {
            NPALogger.e("Configuration request failed, status : " + response.status);
            return;
        }
        callback.setupConfigurationInfo(response.body);
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public long getConfigPeriod() {
        return configPeriod;
    }

    public void setConfigPeriod(long configPeriod) {
        this.configPeriod = configPeriod;
    }

    public TimeUnit getConfigTimeType() {
        return configTimeType;
    }

    public void setConfigTimeType(TimeUnit configTimeType) {
        this.configTimeType = configTimeType;
    }
}
