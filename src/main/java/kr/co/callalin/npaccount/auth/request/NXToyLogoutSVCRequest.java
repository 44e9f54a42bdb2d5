/*
 * Builds the POST that logs a user out of the service, optionally sending a hash of a local
 * credential. The one-argument constructor takes the credential from the current session, and the
 * two-argument one accepts any credential. Both use NPSN crypto, and the hash is made by
 * encodeHmacSha256 and Base64-encoded without wrapping.
 */
package kr.co.callalin.npaccount.auth.request;

import android.util.Base64;

import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXStringUtil;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXToyLogoutSVCResult;

public class NXToyLogoutSVCRequest extends NXToyBoltRequest {
    public NXToyLogoutSVCRequest(@Nullable String localCredential) {
        // Delegates using the session manager's credential as it is at construction time.
        this(NXToySessionManager.getInstance().getAuthRequestCredential(), localCredential);
    }

    public NXToyLogoutSVCRequest(NXPAuthRequestCredential authRequestCredential, @Nullable String localCredential) {
        super(authRequestCredential, NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/logoutSVC.nx");

        Map<String, Object> bodyArgs = new HashMap<>();
        String hash = "";
        // With a null or empty localCredential the body is an empty map and no localCredentialHash
        // key is sent at all.
        if (NXStringUtil.isNotEmpty(localCredential)) {
            try {
                hash = android.util.Base64.encodeToString(NXCrypto.encodeHmacSha256("PLAYNOW_SECRET", localCredential), Base64.NO_WRAP);
            } catch (Exception ex) {
                ToyLog.e("Catch exception. message is " + ex.getMessage());
                ex.printStackTrace();
            } finally {
                // The put sits in finally, so a hashing failure still sends the key, with an empty
                // value.
                bodyArgs.put("localCredentialHash", hash);
            }
        }
        super.setMessageBody(bodyArgs);
        super.setResultClass(NXToyLogoutSVCResult.class);
    }
}
