package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyCreateMGTokenResult;

/**
 * Asks for a backup (migration) code of the signed-in guest, with which the guest's account is
 * restored on another device.
 */
public class NXToyCreateMGTokenRequest extends NXToyBoltRequest {
    public NXToyCreateMGTokenRequest() {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/createMGToken.nx");
        // No body: the code is made for the guest of the session credential. The device uuids go
        // only with NXToyMigrationRequest, when the code is used.
        super.setMessageBody(new HashMap<>());
        super.setResultClass(NXToyCreateMGTokenResult.class);
    }
}
