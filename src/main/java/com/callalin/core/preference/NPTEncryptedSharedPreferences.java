/*
 * Stores strings in a SharedPreferences file, each value encrypted under an AES key kept in a
 * second preference file. The constructor loads or creates that key, and getString decodes and
 * decrypts a value. Editor collects changes and encrypts them only when apply or commit builds the
 * underlying editor. Each stored value is Base64 of a 12-byte IV followed by the GCM ciphertext
 * with its 16-byte tag, so decryption splits the bytes at IV_LENGTH.
 */
package com.callalin.core.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * String preferences stored encrypted (AES/GCM, a random IV per value) in the preference file
 * {@code name}; the file's key is generated on first use and kept in {@code name + ".key"}.
 */
public class NPTEncryptedSharedPreferences {
    private static final String KEY_NAME = "key";
    /**
     * 12 bytes is GCM's standard nonce length; encrypt writes exactly this many leading bytes, and
     * getString reads exactly this many back.
     */
    private static final int IV_LENGTH = 12;

    private final SharedPreferences preferences;
    private final SecretKeySpec key;
    private final SecureRandom random = new SecureRandom();

    public NPTEncryptedSharedPreferences(@NonNull Context context, @NonNull String name) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences keyPreferences = context.getSharedPreferences(name + ".key", Context.MODE_PRIVATE);
        String stored = keyPreferences.getString(KEY_NAME, null);
        byte[] keyBytes;
        // The first instance for a name generates a 16-byte (AES-128) key and saves it with apply;
        // later instances decode the saved one. If the key file is cleared, a new key is made, and
        // values sealed under the old key then read as their default.
        if (stored == null) {
            keyBytes = new byte[16];
            random.nextBytes(keyBytes);
            keyPreferences.edit().putString(KEY_NAME, Base64.encodeToString(keyBytes, Base64.NO_WRAP)).apply();
        } else {
            keyBytes = Base64.decode(stored, Base64.NO_WRAP);
        }
        this.key = new SecretKeySpec(keyBytes, "AES");
    }

    /**
     * The value, or the default when there is none or it can't be decrypted.
     */
    @Nullable
    public String getString(@NonNull String name, @Nullable String defaultValue) {
        String stored = preferences.getString(name, null);
        if (stored == null) {
            return defaultValue;
        }
        try {
            byte[] data = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // GCMParameterSpec takes the IV from the first 12 bytes, and doFinal decrypts the rest
            // while checking the 128-bit tag. Bad Base64, input shorter than the IV, an altered
            // value or a different key all throw, and the catch returns the default.
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, data, 0, IV_LENGTH));
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return defaultValue;
        }
    }

    @NonNull
    public Editor edit() {
        return new Editor();
    }

    public class Editor {
        private final Map<String, String> values = new HashMap<>();
        /**
         * When set, build clears the file before writing the collected values, so
         * clear().putString(k, v) leaves only k, whichever order the two calls came in.
         */
        private boolean clear = false;

        public Editor putString(@NonNull String name, @Nullable String value) {
            values.put(name, value);
            return this;
        }

        public Editor clear() {
            clear = true;
            return this;
        }

        private SharedPreferences.Editor build() {
            SharedPreferences.Editor editor = preferences.edit();
            if (clear) {
                editor.clear();
            }
            for (Map.Entry<String, String> entry : values.entrySet()) {
                // A null value stays null, and SharedPreferences treats that as removing the key.
                // Every other value gets a fresh random IV, so two equal strings are stored as
                // different text.
                editor.putString(entry.getKey(), entry.getValue() == null ? null : encrypt(entry.getValue()));
            }
            return editor;
        }

        public void apply() {
            build().apply();
        }

        public boolean commit() {
            return build().commit();
        }
    }

    private String encrypt(String value) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
            byte[] body = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[IV_LENGTH + body.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(body, 0, out, IV_LENGTH, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // This is reached only if the platform lacks AES/GCM or rejects the key. The checked
            // exception becomes an unchecked one thrown out of apply or commit.
            throw new IllegalStateException("AES/GCM unavailable", e);
        }
    }
}
