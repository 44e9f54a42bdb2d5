/*
 * Encrypts data with AES in CBC mode with PKCS5 padding. aesEncryptString converts the text, key
 * and IV to UTF-8 bytes, encrypts them through aesEncryptBytes and cipherOperation, and returns
 * the result as Base64 text.
 */
package io.lorralor.sdk.common.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionUtil {

    public static String aesEncryptString(String source, String key, String initialVector) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException
    {
        byte[] plainByte = source.getBytes("UTF-8");
        // Key length counts UTF-8 bytes, not characters: 16 ASCII characters give a 128-bit key,
        // but non-ASCII characters take extra bytes and can produce a length AES rejects at init.
        byte[] keyByte = key.getBytes("UTF-8");
        // The IV must encode to exactly 16 bytes, the AES block size, or cipher.init throws
        // InvalidAlgorithmParameterException.
        byte[] ivByte = initialVector.getBytes("UTF-8");

        byte[] encryptedBytes = aesEncryptBytes(plainByte, keyByte, ivByte);
        
        // Base64.DEFAULT wraps lines at 76 characters and ends with a newline, so the returned
        // text carries those line breaks.
        String encryptedStr = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
        return encryptedStr;
    }

    public static byte[] aesEncryptBytes(byte[] source, byte[] keyData, byte[] ivData) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException
    {
        return cipherOperation(source, keyData, ivData, Cipher.ENCRYPT_MODE);
    }

    /**
     * opMode lets one routine serve either direction; within these files, only ENCRYPT_MODE is
     * passed in.
     */
    private static byte[] cipherOperation(byte[] source, byte[] keyData, byte[] ivData, final int opMode) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {

        byte[] encrypted = null;
        SecretKeySpec skeySpec = new SecretKeySpec(keyData, "AES");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(ivData);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(opMode, skeySpec, ivParameterSpec);
        // Padding always adds 1 to 16 bytes, rounding up to a multiple of 16. For example, 5 input
        // bytes give 16 output bytes, and 16 input bytes give 32.
        encrypted = cipher.doFinal(source);

        return encrypted;
    }


}
