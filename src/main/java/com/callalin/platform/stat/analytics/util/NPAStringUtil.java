/*
 * Formats strings with Locale.US so digits and separators stay the same on any device.
 */
package com.callalin.platform.stat.analytics.util;

import java.util.Locale;

public class NPAStringUtil {

    public static String formatWithUSLocale(String format, Object...args){
        return String.format(Locale.US, format, args);
    }
}
