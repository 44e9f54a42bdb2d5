package com.callalin.core.requestpostman.request;

import com.callalin.core.android.NXPApplicationConfigInterface;

import java.util.Collections;

/**
 * A request to the auth (IAS) server (plain JSON; error bodies are read into the result class).
 */
public class NXToyIASRequest extends NXToyRequest {
    public NXToyIASRequest() {
        putMessageHeader(Collections.singletonMap("Content-Type", "application/json"));
    }

    @Override
    protected NXPApplicationConfigInterface.ServerType getServerType() {
        // Sets the base URL that addPathToHttpURL puts in front of this request's paths.
        return NXPApplicationConfigInterface.ServerType.IAS;
    }
}
