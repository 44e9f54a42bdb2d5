/*
 * Builds the POST that trades a credential's guid and current npToken for a fresh one, with the
 * answer read as NXToyCreateTokenResult.
 */
package com.callalin.core.requestpostman.request;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.result.NXToyCreateTokenResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the account server for a new npToken in place of an expired one.
 */
public class NXToyCreateNPTokenRequest extends NXToyBoltRequest {
    public NXToyCreateNPTokenRequest(@NonNull NXPAuthRequestCredential authRequestCredential) {
        // NPSN in both directions makes the body key the credential's npsn, which is 0 when the
        // guid is absent or not numeric.
        super(authRequestCredential, NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        setMethod(NXToyRequestMethod.POST);
        addPathToHttpURL("/sdk/createNPToken.nx");

        Map<String, Object> body = new HashMap<>();
        body.put("guid", authRequestCredential.getGuid());
        body.put("npToken", authRequestCredential.getNpToken());
        // Runs NXToyBoltRequest's override, which encrypts the JSON with the type that super has
        // just set.
        setMessageBody(body);
        setResultClass(NXToyCreateTokenResult.class);
    }
}
