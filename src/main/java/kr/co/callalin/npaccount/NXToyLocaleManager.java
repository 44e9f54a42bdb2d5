/*
 * Reads the SDK's language and country codes from the common preferences and resolves string
 * resources in a chosen locale. getString(int) takes the stored locale code and passes it to
 * getString(int, String). That method splits the code at "_", builds a Locale, copies the
 * context's configuration with that locale, and reads the string through a context made from the
 * copy. A single shared instance keeps the last non-null context given to getInstance; until one
 * is given, strings come from the application manager's context.
 */
package kr.co.callalin.npaccount;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.locale.NXPStringResourceReader;
import com.callalin.core.preference.NXToyCommonPreferenceController;

import java.util.Locale;

/**
 * The SDK's language and country (kept in its preferences) and its strings in that language.
 */
public class NXToyLocaleManager implements NXPStringResourceReader {

    private static final NXToyLocaleManager INSTANCE = new NXToyLocaleManager();

    @Nullable
    private Context applicationContext;

    private NXToyLocaleManager() {
    }

    /**
     * The manager; a context handed in becomes the one its strings are read from.
     */
    @NonNull
    public static NXToyLocaleManager getInstance(@Nullable Context context) {
        if (context != null) {
            // Keeps the application context rather than the one passed in, so the static instance
            // never holds an Activity; each later non-null context replaces it.
            INSTANCE.applicationContext = context.getApplicationContext();
        }
        return INSTANCE;
    }

    @NonNull
    public static NXToyLocaleManager getInstance() {
        // Passing null leaves any stored context as it is.
        return getInstance(null);
    }

    @NonNull
    public NXLocale.LOCALE getLocale() {
        return NXLocale.getLocaleCode(NXToyCommonPreferenceController.getInstance().getLocale());
    }

    @NonNull
    public NXLocale.COUNTRY getCountry() {
        return NXLocale.getCountryCode(NXToyCommonPreferenceController.getInstance().getCountry());
    }

    /**
     * The string in the SDK's language.
     */
    @NonNull
    @Override
    public String getString(int resId) {
        return getString(resId, getLocale().getLocaleCode());
    }

    /**
     * The string in the given language ("ko_KR").
     */
    @NonNull
    @Override
    public String getString(int resId, @NonNull String localeCode) {
        Context context = applicationContext != null ? applicationContext
                : NXPApplicationManager.getInstance().getApplicationContext();
        // For "ko_KR" the split gives ["ko", "KR"] and so Locale("ko", "KR"); for "ko" it gives
        // ["ko"] and so Locale("ko"). Any part after the second is ignored.
        String[] parts = localeCode.split("_");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        // Works on a copy so that the context's own resources keep their configuration and locale.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        // Only this lookup uses the derived context; later lookups build a fresh one.
        return context.createConfigurationContext(configuration).getString(resId);
    }
}
