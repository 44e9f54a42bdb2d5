package com.callalin.core.requestpostman.request;

import com.callalin.core.android.NXPApplicationConfigInterface;

import java.util.Collections;

/**
 * A request to the board server (plain JSON; its answers name their code and message "code" and "message").
 */
public class NXToyBoaraRequest extends NXToyRequest {
    public NXToyBoaraRequest() {
        putMessageHeader(Collections.singletonMap("Content-Type", "application/json"));
    }

    @Override
    protected NXPApplicationConfigInterface.ServerType getServerType() {
        // Sets the base URL that addPathToHttpURL puts in front of this request's paths.
        return NXPApplicationConfigInterface.ServerType.Boara;
    }
}
