package com.callalin.platform.stat.analytics.feature.config.callback;

/**
 * Receives the configuration server's answer.
 */
public interface NPAConfigurationSetupCallback {
    /**
     * Gets the raw JSON text; parsing it is up to the implementer.
     */
    void setupConfigurationInfo(String jsonString);
}
