/*
 * Builds a POST to /sdk/getNexonSNByMembershipId.nx that sends a provider member type and id with
 * that provider's token, and a password only when one is given. It uses the session's auth
 * credential with the COMMON crypto type, and the reply is parsed as
 * NXToyGetNexonSNByMembershipIdResult.
 */
package kr.co.callalin.npaccount.auth.request;

import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXToyGetNexonSNByMembershipIdResult;

/**
 * The serial number of the member a membership id (with its token, and for Naver its secret) is
 * linked to.
 */
public class NXToyGetNexonSNByMembershipIdRequest extends NXToyBoltRequest {
    public NXToyGetNexonSNByMembershipIdRequest(int memType, String memId, @Nullable String token, @Nullable String password) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getNexonSNByMembershipId.nx");
        Map<String, Object> body = new HashMap<>();
        body.put("memType", memType);
        body.put("memID", memId);
        // A null token is sent as an empty string, so the token key is always in the body.
        body.put("token", token == null ? "" : token);
        // Unlike the token, a null password leaves the passwd key out altogether, so a body
        // without a password has no passwd entry at all.
        if (password != null) {
            body.put("passwd", password);
        }
        super.setMessageBody(body);
        super.setResultClass(NXToyGetNexonSNByMembershipIdResult.class);
    }
}
