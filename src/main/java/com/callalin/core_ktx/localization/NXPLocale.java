package com.callalin.core_ktx.localization;

import com.callalin.core.locale.NXLocale;

/**
 * The Kotlin side's name for NXLocale: the same COUNTRY and LOCALE types and look-ups.
 */
public class NXPLocale extends NXLocale {
    private NXPLocale() {
    }
}
