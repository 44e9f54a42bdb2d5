package com.callalin.platform.stat.analytics.feature.config;

import com.callalin.platform.stat.analytics.core.NPALogSendWorker;
import com.callalin.platform.stat.analytics.feature.config.callback.NPACountryNameCallback;
import com.callalin.platform.stat.analytics.network.NPANetwork;
import com.callalin.platform.stat.analytics.util.NPALogger;
import com.callalin.platform.stat.analytics.util.NPAStringUtil;

import java.util.concurrent.Callable;

/**
 * Asks the analytics server (the log server's host, path /countryname) where the client is; the
 * answer goes to the callback and is the task's result, or null when none came.
 */
public class NPACountryNameWorker implements Callable<String> {

    /**
     * Filled with the protocol first and the host second; the path stays fixed.
     */
    public static final String COUNTRY_NAME_URL_FORMAT = "%s://%s/countryname";

    private final NPACountryNameCallback callback;

    public NPACountryNameWorker(NPACountryNameCallback callback) {
        this.callback = callback;
    }

    @Override
    public String call() {
        // Protocol and host are read on every call, so a changed log server is used by the next
        // call.
        String url = NPAStringUtil.formatWithUSLocale(COUNTRY_NAME_URL_FORMAT, NPALogSendWorker.logProtocol, NPALogSendWorker.logSendHostUri);
        NPANetwork.Response response = NPANetwork.getInstance().get(url);
        // A non-2xx status, no answer at all (status -1) or a missing body ends here, and the
        // callback is not called.
        if (!response.isSuccessful() || response.body == null) {
            NPALogger.e("Country name request failed, status : " + response.status);
            return null;
        }

        // The callback runs on the task's own thread, before the result is returned.
        callback.setupCountryNameInfo(response.body);
        return response.body;
    }
}
