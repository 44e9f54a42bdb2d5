package kr.co.callalin.mdev.android.util;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kr.co.callalin.npaccount.NXToyLocaleManager;

/**
 * A string resource in a given language ("ko_KR"); with no language, in the SDK's own.
 */
public final class NXLocalizedString {
    private NXLocalizedString() {
    }

    @NonNull
    public static String getText(@NonNull Context context, @Nullable String locale, int resId) {
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);
        // null and "" both take the SDK's own language. Any other value is passed on as the
        // language code.
        return locale == null || locale.isEmpty() ? localeManager.getString(resId) : localeManager.getString(resId, locale);
    }
}
