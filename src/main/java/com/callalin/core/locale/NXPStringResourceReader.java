package com.callalin.core.locale;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

/**
 * Reads the SDK's texts in the SDK's locale, or in a given one ("ko_KR").
 */
public interface NXPStringResourceReader {
    @NonNull
    String getString(@StringRes int resourceId);

    /**
     * localeCode uses an underscore, as in "ko_KR", not a language tag.
     */
    @NonNull
    String getString(@StringRes int resourceId, @NonNull String localeCode);
}
