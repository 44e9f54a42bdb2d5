package com.callalin.core.requestpostman.cache.interfaces;

import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.request.NXToyRequest;

/**
 * What sends a request on a cache miss (NXToyRequestPostman).
 */
public interface NXPRequestPostmanInterface {
    /**
     * Called on a cache miss; the result comes back through the callback.
     */
    void postRequest(NXToyRequest request, NXToyRequestListener completionCallback);
}
