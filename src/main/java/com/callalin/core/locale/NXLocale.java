package com.callalin.core.locale;

import com.callalin.core_ktx.localization.NXPLocale;

/**
 * The Java side's name for NXPLocale: the same COUNTRY and LOCALE types and look-ups.
 */
public class NXLocale extends NXPLocale {
    /**
     * Protected, so only subclasses and this package can create instances.
     */
    protected NXLocale() {
    }
}
