package com.callalin.core.requestpostman.cache.interfaces;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * A request whose answers NXPRequestPostmanCache keeps: it says which answers to keep and for how
 * many seconds.
 */
public interface NXPCachePolicyInterface {
    boolean shouldSaveCache(@NonNull NXToyResult result);

    /**
     * A duration in seconds, not a point in time.
     */
    long getCacheExpiryDate();
}
