/*
 * Builds the encrypted sign-in POST for password login. The private constructor fills
 * bodyArguments with the shared fields, and the public one then adds the password in one of three
 * forms. Non-NXCom types get the plain string. NXCom with an email ID gets an encodeHmacSha256 hex
 * string. NXCom with any other ID gets a placeholder. Every branch ends in the overridden
 * setMessageBody, which serializes the map to JSON, swaps the placeholder bytes for passwd,
 * encrypts the result and zeroes the plaintext arrays.
 */
package kr.co.callalin.npaccount.auth.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCharUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;

public class NXToySignInRequest extends NXToyBoltRequest {
    private static final String NXCOM_CRYPTO_KEY = "NexonUser";
    private static final String PASSWD_BODY_ARGS_FIELD_NAME = "passwd";
    private static final String DEFAULT_PASSWD_BODY_ARGS_VALUE = "PASSWORD";

    /**
     * This is a field rather than a local because the private constructor fills it and the public
     * constructor then adds the password entry.
     */
    private HashMap<String, Object> bodyArguments = new HashMap<>();
    /**
     * passwd is assigned only in the NXCom non-email branch; in the other branches it is still
     * null when setMessageBody runs.
     */
    private byte[] passwd;

    private NXToySignInRequest(@NonNull NXPAuthRequestCredential authRequestCredential,
                            @Nullable String userID,
                            @NonNull String uuid,
                            @NonNull String uuid2,
                            int memType,
                            @NonNull NXToySignInRequestOptionalBody signInRequestOptionalBody) {
        super(authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/signIn.nx");

        // userID may be null and is stored as such; its JSON form is whatever NXJsonUtil produces.
        bodyArguments.put("userID", userID);
        NXToyCommonPreferenceController toyPreferenceController = NXToyCommonPreferenceController.getInstance();
        bodyArguments.put("uuid", uuid);
        bodyArguments.put("uuid2", uuid2);
        bodyArguments.put("memType", memType);
        bodyArguments.put("termsApiVer", toyPreferenceController.getTermsApiVer());
        bodyArguments.put("optional", signInRequestOptionalBody.getSignInRequestOptionalBody());

        super.setResultClass(ToyLoginResult.class);
    }

    public NXToySignInRequest(@NonNull NXPAuthRequestCredential authRequestCredential,
                            @Nullable String userID,
                            @NonNull char[] password,
                            @NonNull String uuid,
                            @NonNull String uuid2,
                            int memType,
                            @NonNull NXToySignInRequestOptionalBody signInRequestOptionalBody) {
        this(authRequestCredential, userID, uuid, uuid2, memType, signInRequestOptionalBody);

        // setMessageBody is virtual, so even this plain-password branch goes through the override
        // below.
        if (memType != NXToyLoginType.LoginTypeNXCom.getValue()) {
            bodyArguments.put(NXToySignInRequest.PASSWD_BODY_ARGS_FIELD_NAME, new String(password));
            super.setMessageBody(bodyArguments);
        } else {
            if (NXStringUtil.isValidEmail(userID)) {
                try {
                    String encodedHexString = NXCrypto.encodeHmacSha256ToHexString(NXToySignInRequest.NXCOM_CRYPTO_KEY, NXByteUtil.charArrayToBytes(Arrays.copyOf(password, password.length)));
                    bodyArguments.put(NXToySignInRequest.PASSWD_BODY_ARGS_FIELD_NAME, encodedHexString);
                } catch (Exception e) {
                    ToyLog.e("encodeHmacSha256ToHexString failed :" + e);
                }

                super.setMessageBody(bodyArguments);
            } else {
                // The escaped password bytes replace the placeholder value after JSON serialization
                passwd = NXByteUtil.charArrayToBytes(NXCharUtil.escape(password));
                // Only the placeholder text enters the map, so the escaped password bytes are
                // never turned into a String.
                bodyArguments.put(PASSWD_BODY_ARGS_FIELD_NAME, DEFAULT_PASSWD_BODY_ARGS_VALUE);
                setMessageBody(bodyArguments);
            }
        }
    }

    @Override
    protected void setMessageBody(Map<String, Object> bodyArgs) {
        byte[] passwordArray = DEFAULT_PASSWD_BODY_ARGS_VALUE.getBytes();
        // The map is serialized before the replace step, so the placeholder exists as bytes, as in
        // "passwd":"PASSWORD", for the swap to find.
        byte[] encryptBody = NXJsonUtil.toJsonString(bodyArgs).getBytes();
        byte[] encryptWithPasswd = NXByteUtil.replace(encryptBody, passwordArray, passwd);
        // Only the ciphertext reaches the parent's byte-array setMessageBody, encrypted with the
        // base request's encrypt type and key.
        byte[] cipheredMessageBody = (new NXCrypto()).encrypt(encryptWithPasswd, getEncryptType(), getCryptoKey());
        // The placeholder, JSON and spliced plaintext arrays are zeroed after encryption so the
        // password bytes do not remain in them.
        Arrays.fill(passwordArray, (byte) 0);
        Arrays.fill(encryptBody, (byte) 0);
        Arrays.fill(encryptWithPasswd, (byte) 0);
        super.setMessageBody(cipheredMessageBody);
    }
}
