/*
 * Builds an IMS POST that signs a guest back in using a credential stored on the device. The raw
 * credential itself is not put in the body. Instead its keyed hash from encodeHmacSha256 is
 * Base64-encoded without line breaks and sent next to the game, country, play-now UID and device
 * fields.
 */
package kr.co.callalin.npaccount.auth.request;

import android.util.ArrayMap;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyIMSRequest;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXStringUtil;

import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXPSignInGuestWithLocalCredentialResponse;

public class NXPSignInGuestWithLocalCredentialRequest extends NXToyIMSRequest {
    public NXPSignInGuestWithLocalCredentialRequest(@NonNull final String gid,
                                              @NonNull final String country,
                                              @NonNull final String deviceId,
                                              @NonNull final String playnowUid,
                                              @NonNull final String credential) {
        super.addPathToHttpURL("/playnow/signin/local");

        Map<String, Object> bodyArgs = new ArrayMap<>();
        bodyArgs.put("client_platform", "android");
        bodyArgs.put("gid", gid);
        bodyArgs.put("country", country);
        bodyArgs.put("playnow_uid", playnowUid);
        bodyArgs.put("device_id", deviceId);
        // The empty default is what gets sent when the credential is empty or hashing throws, so
        // local_credential_hash is present in every body.
        String hash = "";
        if (NXStringUtil.isNotEmpty(credential)) {
            try {
                // NO_WRAP keeps the encoded hash on a single line with no trailing newline.
                hash = Base64.encodeToString(NXCrypto.encodeHmacSha256("PLAYNOW_SECRET", credential), Base64.NO_WRAP);
            } catch (Exception ex) {
                ToyLog.e("Catch exception. message is " + ex.getMessage());
                ex.printStackTrace();
            }
        }
        bodyArgs.put("local_credential_hash", hash);
        super.setMessageBody(bodyArgs);
        super.setMethod(NXToyRequestMethod.POST);
        super.setResultClass(NXPSignInGuestWithLocalCredentialResponse.class);
    }
}
