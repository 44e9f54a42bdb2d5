package com.callalin.core.util.NXCrypto;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The body encoding of the SDK's encrypted ("bolt") requests and answers, and the hashes its
 * requests send. Plain Java (javax.crypto only), so that the SDK's server stand-in uses the same
 * code.
 * <p>
 * Encoding: NONE leaves the body as it is. COMMON and NPSN encrypt it with AES-128/CBC/PKCS5Padding
 * under the key SHA-256("&lt;type name&gt;:&lt;key number&gt;")[0..16), where the key number is 0
 * for COMMON and the user's npsn for NPSN; the 16-byte random IV leads the cipher text.
 */
public class NXCrypto {
    private static final String CIPHER = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * The key depends only on the constant's name and the number. COMMON with 0 hashes "COMMON:0".
     * Renaming an NXToyCryptoType constant changes its key on both sides.
     */
    private static SecretKeySpec keyOf(NXToyCryptoType type, long key) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest((type.name() + ":" + key).getBytes(StandardCharsets.UTF_8));
        // The first 16 of the 32 digest bytes make an AES-128 key.
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    /**
     * The encoded body; throws IllegalStateException if the platform lacks AES.
     */
    public byte[] encrypt(byte[] plain, NXToyCryptoType type, long key) {
        if (type == null || type == NXToyCryptoType.NONE) {
            return plain;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh random IV each call, so the same body encrypts differently every time.
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, keyOf(type, key), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(plain);
            // Layout is the 16-byte IV followed by the cipher text, which decrypt splits the same
            // way.
            byte[] out = new byte[IV_LENGTH + body.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(body, 0, out, IV_LENGTH, body.length);
            return out;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("encrypt failed", e);
        }
    }

    /**
     * The decoded body; throws when it was not encoded with this type and key.
     */
    public byte[] decrypt(byte[] encoded, NXToyCryptoType type, long key) throws GeneralSecurityException {
        if (type == null || type == NXToyCryptoType.NONE) {
            return encoded;
        }
        // An empty input decodes to an empty body rather than throwing.
        if (encoded == null || encoded.length == 0) {
            return new byte[0];
        }
        // The shortest valid input is 32 bytes: the 16-byte IV plus one 16-byte block. PKCS5
        // padding always adds at least one byte, so even an empty body fills a block.
        if (encoded.length < IV_LENGTH * 2) {
            throw new GeneralSecurityException("encoded body too short");
        }
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(Cipher.DECRYPT_MODE, keyOf(type, key), new IvParameterSpec(encoded, 0, IV_LENGTH));
        // A wrong type or key is mostly reported here, as a padding error.
        return cipher.doFinal(encoded, IV_LENGTH, encoded.length - IV_LENGTH);
    }

    public static byte[] encodeHmacSha256(String key, byte[] data) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        // The HMAC key is the UTF-8 bytes of the key string.
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return mac.doFinal(data);
    }

    public static byte[] encodeHmacSha256(String key, String data) throws GeneralSecurityException {
        return encodeHmacSha256(key, data.getBytes(StandardCharsets.UTF_8));
    }

    public static String encodeHmacSha256ToHexString(String key, byte[] data) throws GeneralSecurityException {
        return toHex(encodeHmacSha256(key, data));
    }

    /**
     * Lower-case hex SHA-512 of the bytes.
     */
    public static String sha512(byte[] data) {
        return toHex(digest("SHA-512", data));
    }

    /**
     * Lower-case hex SHA-256 of the string's UTF-8 bytes; null for null.
     */
    public static String sha256HexString(String value) {
        return value == null ? null : toHex(digest("SHA-256", value.getBytes(StandardCharsets.UTF_8)));
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(algorithm + " unavailable", e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Character.forDigit gives lower-case letters, and every byte gives two digits: 0x0F
            // gives "0f".
            builder.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return builder.toString();
    }
}
