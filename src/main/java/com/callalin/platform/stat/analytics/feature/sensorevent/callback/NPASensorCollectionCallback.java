package com.callalin.platform.stat.analytics.feature.sensorevent.callback;

/**
 * Outcome of one orientation collection run.
 */
public interface NPASensorCollectionCallback {
    void onSuccess();

    /**
     * Reports a failed run together with a readable reason.
     */
    void onFailure(String errorMessage);
}
