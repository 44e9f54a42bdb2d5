/*
 * Builds the POST that changes an arena account's password given the current one, for the address
 * and locale passed in. Both passwords arrive as char arrays and are converted to bytes and hashed
 * with SHA-512 here, so the body carries hashes only. This class leaves the caller's arrays as
 * they are, so wiping them is up to the caller.
 */
package kr.co.callalin.android.sns.nxarena.api.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;

import java.util.HashMap;
import java.util.Map;

/**
 * Changes an S mode account's password, given the current one. The passwords go hashed, as
 * sign-in sends them.
 */
public class NXPSendResetPasswordForSUserRequest extends NXToyBoltRequest {
    /**
     * Each password is hashed on its own, so passwd and newPasswd each hold one SHA-512 hash.
     */
    public NXPSendResetPasswordForSUserRequest(String emailId, char[] currentPassword, char[] newPassword, String locale) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/arena/sendResetPasswordForSUser.nx");
        Map<String, Object> body = new HashMap<>();
        body.put("emailID", emailId);
        body.put("passwd", NXCrypto.sha512(NXByteUtil.charArrayToBytes(currentPassword)));
        body.put("newPasswd", NXCrypto.sha512(NXByteUtil.charArrayToBytes(newPassword)));
        body.put("locale", locale);
        super.setMessageBody(body);
        super.setResultClass(NXToyResult.class);
    }
}
