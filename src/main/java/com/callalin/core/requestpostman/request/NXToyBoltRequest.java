package com.callalin.core.requestpostman.request;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A request to the account (toy) server: its JSON body is encrypted with NXCrypto and so is the
 * answer. Headers: x-toy-crypto-type / x-toy-decrypt-type (NXToyCryptoType values, so the server
 * knows the encoding) and npToken when the credential holds one.
 */
public class NXToyBoltRequest extends NXToyRequest {
    public static final String HEADER_CRYPTO_TYPE = "x-toy-crypto-type";
    public static final String HEADER_DECRYPT_TYPE = "x-toy-decrypt-type";
    public static final String HEADER_NP_TOKEN = "npToken";

    private NXPAuthRequestCredential authRequestCredential;
    private final NXToyCryptoType encryptType;
    private final NXToyCryptoType decryptType;

    public NXToyBoltRequest(@NonNull NXPAuthRequestCredential authRequestCredential,
                            @NonNull NXToyCryptoType encryptType,
                            @NonNull NXToyCryptoType decryptType) {
        this.authRequestCredential = authRequestCredential;
        this.encryptType = encryptType;
        this.decryptType = decryptType;

        Map<String, String> header = new HashMap<>();
        // The body is NXCrypto output rather than JSON text, so it is sent as octet-stream.
        header.put("Content-Type", "application/octet-stream");
        header.put(HEADER_CRYPTO_TYPE, String.valueOf(encryptType.getValue()));
        header.put(HEADER_DECRYPT_TYPE, String.valueOf(decryptType.getValue()));
        putMessageHeader(header);
        // This must run after the fields are set because it reads the credential. With no token,
        // no npToken header is sent.
        putNpTokenHeader();
    }

    @Override
    protected NXPApplicationConfigInterface.ServerType getServerType() {
        return NXPApplicationConfigInterface.ServerType.Toy;
    }

    private void putNpTokenHeader() {
        if (NXStringUtil.isNotEmpty(authRequestCredential.getNpToken())) {
            Map<String, String> header = new HashMap<>();
            header.put(HEADER_NP_TOKEN, authRequestCredential.getNpToken());
            putMessageHeader(header);
        }
    }

    @NonNull
    public NXPAuthRequestCredential getAuthRequestCredential() {
        return authRequestCredential;
    }

    public NXToyCryptoType getEncryptType() {
        return encryptType;
    }

    public NXToyCryptoType getDecryptType() {
        return decryptType;
    }

    /**
     * The key number of the body encoding: the user's npsn for NPSN, 0 otherwise.
     */
    public long getCryptoKey() {
        // Example: with NPSN and guid "1234" the key is 1234. Any other type, or a guid that is
        // not a number, gives key 0.
        return encryptType == NXToyCryptoType.NPSN ? authRequestCredential.getNpsn() : 0L;
    }

    /**
     * Sends the refreshed token from now on.
     */
    public void updateNpToken(String npToken) {
        // The credential is replaced first, so the header and getCryptoKey see the new token. The
        // npToken header value is overwritten because the key is the same.
        this.authRequestCredential = authRequestCredential.withNpToken(npToken);
        putNpTokenHeader();
    }

    /**
     * The body as JSON, encrypted.
     */
    @Override
    protected void setMessageBody(Map<String, Object> bodyArgs) {
        // The key depends only on guid and encryptType, so a token refresh does not require the
        // body to be encrypted again.
        byte[] plain = NXJsonUtil.toJsonString(bodyArgs).getBytes(StandardCharsets.UTF_8);
        setMessageBody(new NXCrypto().encrypt(plain, encryptType, getCryptoKey()));
    }
}
