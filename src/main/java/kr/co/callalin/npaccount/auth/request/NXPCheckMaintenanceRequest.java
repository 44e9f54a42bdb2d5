/*
 * Builds a POST to the maintenance-check endpoint with an empty body and NPSN for both crypto
 * arguments. It takes no arguments, so the only input is the session's auth credential, read when
 * the constructor runs.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.internal.CheckMaintenanceResult;

/**
 * Asks whether the game server (the code the postman cache sends with it) is under maintenance.
 */
public class NXPCheckMaintenanceRequest extends NXToyBoltRequest {
    public NXPCheckMaintenanceRequest() {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/checkMaintenance.nx");
        super.setMessageBody(new HashMap<>());
        // The reply is parsed into CheckMaintenanceResult from the internal result package, not a
        // public result type.
        super.setResultClass(CheckMaintenanceResult.class);
    }
}
