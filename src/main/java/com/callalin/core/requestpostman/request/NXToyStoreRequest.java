package com.callalin.core.requestpostman.request;

import com.callalin.core.android.NXPApplicationConfigInterface;

import java.util.Collections;

/**
 * A request to the store server (plain JSON; errors as error_code, error, error_description).
 */
public class NXToyStoreRequest extends NXToyRequest {
    public NXToyStoreRequest() {
        putMessageHeader(Collections.singletonMap("Content-Type", "application/json"));
    }

    @Override
    protected NXPApplicationConfigInterface.ServerType getServerType() {
        // Sets the base URL that addPathToHttpURL puts in front of this request's paths.
        return NXPApplicationConfigInterface.ServerType.Store;
    }
}
