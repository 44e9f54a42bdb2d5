/*
 * Builds a POST to /sdk/migrateGuest.nx that sends a migration token together with the two device
 * ids kept in the common preference store, using the session's auth credential and the COMMON
 * crypto type. The reply is parsed as NXToyMigrationResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXToyMigrationResult;

/**
 * Restores the guest account a backup (migration) code was made for on this device (its uuid),
 * and signs it in.
 */
public class NXToyMigrationRequest extends NXToyBoltRequest {
    public NXToyMigrationRequest(String mgToken) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/migrateGuest.nx");
        NXToyCommonPreferenceController preference = NXToyCommonPreferenceController.getInstance();
        Map<String, Object> body = new HashMap<>();
        body.put("mgToken", mgToken);
        // uuid and uuid2 both come from the one preference instance fetched above, at construction
        // time, so the body holds the ids stored when the request was built.
        body.put("uuid", preference.getUUID());
        body.put("uuid2", preference.getUUID2());
        super.setMessageBody(body);
        super.setResultClass(NXToyMigrationResult.class);
    }
}
