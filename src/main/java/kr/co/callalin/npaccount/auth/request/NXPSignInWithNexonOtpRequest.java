/*
 * Builds the encrypted POST for the OTP sign-in, turning a provider authentication object into a
 * JSON body. userID is added only for main provider login types. autoLogin is true only for an
 * NXPKrpcProviderAuthenticationInfo with a null ID. For the NXCom type with an email ID, the
 * password is hashed with encodeHmacSha256 into a hex string and then Base64-encoded; every other
 * case Base64-encodes the password bytes directly. The temporary byte array is zeroed once the
 * encoded string is in the map.
 */
package kr.co.callalin.npaccount.auth.request;

import android.util.Base64;

import androidx.annotation.NonNull;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.model.NXPKrpcProviderAuthenticationInfo;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;

public class NXPSignInWithNexonOtpRequest extends NXToyBoltRequest {
    private static final String NXCOM_CRYPTO_KEY = "NexonUser";

    public NXPSignInWithNexonOtpRequest(@NonNull NXPAuthRequestCredential authRequestCredential,
                                      @NonNull String uuid,
                                      @NonNull String uuid2,
                                      @NonNull NXPProviderAuthenticationInfo authInfo,
                                      @NonNull NXToySignInRequestOptionalBody signInRequestOptionalBody) {
        // Request and response both use the COMMON crypto type, as NXToySignInRequest does, unlike
        // the NPSN type used by the agree-terms and logout requests.
        super(authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/signInWithNexonOTP.nx");
        setResultClass(ToyLoginResult.class);

        Map<String, Object> bodyArgs = new HashMap<>();

        String userId = authInfo.getId();
        int memType = authInfo.getLoginType();
        if (NXToyLoginType.isMainProviderType(memType)) {
            // A null ID is sent as an empty string, so main provider types always carry the userID
            // key.
            bodyArgs.put("userID", (userId != null) ? userId : "");
        }

        if (authInfo instanceof NXPKrpcProviderAuthenticationInfo
                && authInfo.getId() == null) {
            bodyArgs.put("autoLogin", true);
        } else {
            bodyArgs.put("autoLogin", false);
        }

        NXToyCommonPreferenceController toyPreferenceController = NXToyCommonPreferenceController.getInstance();

        bodyArgs.put("uuid", uuid);
        bodyArgs.put("uuid2", uuid2);
        bodyArgs.put("memType", memType);
        bodyArgs.put("termsApiVer", toyPreferenceController.getTermsApiVer());

        char[] passwordAsChars = authInfo.getPasswordChars();
        // A null password is treated as empty, so the encoding below still runs and produces a
        // value from zero bytes.
        if (passwordAsChars == null)
            passwordAsChars = "".toCharArray();

        // Only a copy is handed to charArrayToBytes, so authInfo's own char array is never passed
        // on.
        byte[] passwd = NXByteUtil.charArrayToBytes(Arrays.copyOf(passwordAsChars, passwordAsChars.length));
        String passwdStr = "";
        if (memType == NXToyLoginType.LoginTypeNXCom.getValue()
                && NXStringUtil.isValidEmail(userId)) {
            // If hashing throws, passwdStr stays empty and an empty passwd is sent.
            try {
                String encodedHexString = NXCrypto.encodeHmacSha256ToHexString(NXPSignInWithNexonOtpRequest.NXCOM_CRYPTO_KEY, passwd);
                passwdStr = NXStringUtil.base64EncodeStr(encodedHexString);
            } catch (Exception e) {
                ToyLog.e("encodeHmacSha256ToHexString failed :" + e);
            }
        } else {
            // Non-NXCom types, and NXCom with a non-email ID, send the password bytes only
            // Base64-encoded.
            passwdStr = NXStringUtil.base64EncodeStr(passwd, Base64.DEFAULT);
        }

        bodyArgs.put("passwd", passwdStr);
        bodyArgs.put("optional", signInRequestOptionalBody.getSignInRequestOptionalBody());
        // Zeroing waits until both encoding paths have finished with passwd; the encoded passwdStr
        // stays in the map.
        Arrays.fill(passwd, (byte) 0);

        super.setMessageBody(bodyArgs);
    }
}
