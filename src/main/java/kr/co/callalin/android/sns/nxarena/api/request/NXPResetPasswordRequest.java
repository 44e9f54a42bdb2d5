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
 * Sets a new password with the code mailed to the account (protect mode 1: an N mode account's
 * reactivation; 0: a forgotten password). The password goes hashed, as sign-in sends it.
 */
public class NXPResetPasswordRequest extends NXToyBoltRequest {
    /**
     * protectMode is sent unchanged as "mode"; the dialogs pass 1 or 0. The caller may wipe
     * newPassword once this returns, because only its digest goes into the body.
     */
    public NXPResetPasswordRequest(int protectMode, String emailId, String code, char[] newPassword) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/arena/resetPassword.nx");
        Map<String, Object> body = new HashMap<>();
        body.put("emailID", emailId);
        body.put("code", code);
        body.put("mode", protectMode);
        // Only the SHA-512 digest enters the body. The char array itself is never stored here.
        body.put("passwd", NXCrypto.sha512(NXByteUtil.charArrayToBytes(newPassword)));
        super.setMessageBody(body);
        super.setResultClass(NXToyResult.class);
    }
}
