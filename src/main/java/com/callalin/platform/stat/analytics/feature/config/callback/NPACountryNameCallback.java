package com.callalin.platform.stat.analytics.feature.config.callback;

/**
 * Receives the country name server's answer.
 */
public interface NPACountryNameCallback {
    /**
     * The worker calls this only with the body of a 2xx answer.
     */
    void setupCountryNameInfo(String jsonString);
}
