/*
 * Converts between bytes, hex, Base64 and chars, and replaces byte patterns; charArrayToBytes
 * zeroes its intermediate buffer so only the returned array holds the secret bytes.
 */
package com.callalin.core.util;

import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Byte conversions that keep secrets out of String objects.
 */
public final class NXByteUtil {
    private NXByteUtil() {
    }

    /**
     * The UTF-8 bytes of the characters; the intermediate buffer is zeroed.
     */
    @NonNull
    public static byte[] charArrayToBytes(@NonNull char[] chars) {
        ByteBuffer buffer = StandardCharsets.UTF_8.encode(CharBuffer.wrap(chars));
        // Only position..limit holds the encoding; the backing array can be longer, so copying it
        // whole would add trailing bytes.
        byte[] bytes = Arrays.copyOfRange(buffer.array(), buffer.position(), buffer.limit());
        // The whole backing array is zeroed after the copy, so the encoded secret remains only in
        // the returned array, which the caller owns.
        Arrays.fill(buffer.array(), (byte) 0);
        return bytes;
    }

    @NonNull
    public static byte[] base64Decode(@NonNull String value) {
        return Base64.decode(value, Base64.DEFAULT);
    }

    /**
     * "0a1B..." (two hex digits a byte) as bytes.
     */
    @NonNull
    public static byte[] HexStringToBytes(@NonNull String hex) {
        // An odd length drops the last digit, e.g. "abc" gives the single byte 0xab; a non-hex
        // pair makes parseInt throw NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    @NonNull
    public static String bytesToHexString(@NonNull byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff keeps negative bytes to two digits, e.g. -1 gives "ff".
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    /**
     * The source with each occurrence of target replaced by replacement (a null replacement leaves
     * the source as it is).
     */
    @NonNull
    public static byte[] replace(@NonNull byte[] source, @NonNull byte[] target, @Nullable byte[] replacement) {
        // An empty target would match everywhere without advancing, so it returns an unchanged
        // copy instead, never the source itself.
        if (replacement == null || target.length == 0) {
            return Arrays.copyOf(source, source.length);
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream(source.length);
        int i = 0;
        while (i < source.length) {
            // Matches are taken left to right without overlap: source "aaa", target "aa",
            // replacement "b" gives "ba".
            if (i + target.length <= source.length && matches(source, i, target)) {
                out.write(replacement, 0, replacement.length);
                i += target.length;
            } else {
                out.write(source[i]);
                i++;
            }
        }
        return out.toByteArray();
    }

    private static boolean matches(byte[] source, int offset, byte[] target) {
        for (int j = 0; j < target.length; j++) {
            if (source[offset + j] != target[j]) {
                return false;
            }
        }
        return true;
    }
}
