/*
 * Keeps a play-now credential (service ID, identifier and play-now user ID) in an encrypted
 * preference file named by PREF_NAME. generate builds an instance and lets the caller fill its
 * public fields, saveLocalCredential writes them, load reads them back, and deleteLocalCredential
 * wipes the file. Every instance opens the same preference name.
 */
package kr.co.callalin.npaccount.auth.playnow;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import com.callalin.core.preference.NPTEncryptedSharedPreferences;

public class NXPLocalCredential {
    private static final String PREF_NAME = "encryptedLocalCredentialPref";

    private final NPTEncryptedSharedPreferences encryptedSharedPreferences;
    public String serviceID;
    public String identifier;
    public String playNowUserID;

    public NXPLocalCredential(@NonNull final Context context) {
        encryptedSharedPreferences = new NPTEncryptedSharedPreferences(context, PREF_NAME);
    }

    @NonNull
    public static NXPLocalCredential generate(@NonNull final Context context, @NonNull final Consumer<NXPLocalCredential> credentialConsumer) {
        NXPLocalCredential localCredential = new NXPLocalCredential(context);
        credentialConsumer.accept(localCredential);
        return localCredential;
    }

    @Nullable
    public static NXPLocalCredential load(@NonNull final Context context) {
        NXPLocalCredential credential = new NXPLocalCredential(context);
        credential.serviceID = credential.getValue("serviceID");
        credential.identifier = credential.getValue("identifier");
        credential.playNowUserID = credential.getValue("playNowUserID");
        // The identifier decides whether a credential exists: if it is null, load returns null
        // even when the other two keys hold values.
        return credential.identifier == null ? null : credential;
    }

    public void saveLocalCredential(){
        // Each field is written in its own edit and apply, one key at a time.
        setValue("serviceID", serviceID);
        setValue("identifier", identifier);
        setValue("playNowUserID", playNowUserID);
    }

    public void deleteLocalCredential(){
        // Clears every key in this preference file, not just the three keys written above.
        encryptedSharedPreferences.edit().clear().apply();
    }

    @Nullable
    private String getValue(@NonNull final String key) {
        return encryptedSharedPreferences.getString(key, null);
    }

    private void setValue(@NonNull final String key, @Nullable final String value) {
        encryptedSharedPreferences.edit().putString(key, value).apply();
    }
}
