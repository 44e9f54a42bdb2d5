package com.callalin.core.requestpostman.request;

import com.callalin.core.android.NXPApplicationConfigInterface;

import java.util.Collections;

/**
 * A request to the community server (plain JSON; errors as errorCode, error, errorDescription).
 */
public class NXToyCommunityRequest extends NXToyRequest {
    public NXToyCommunityRequest() {
        putMessageHeader(Collections.singletonMap("Content-Type", "application/json"));
    }

    @Override
    protected NXPApplicationConfigInterface.ServerType getServerType() {
        // Sets the base URL that addPathToHttpURL puts in front of this request's paths.
        return NXPApplicationConfigInterface.ServerType.Community;
    }
}
