/*
 * Maps every value to an empty string, which the filter manager treats as removing the field.
 */
package com.callalin.platform.stat.analytics.feature.logfilter;

public class NPAExcludeFilter implements INPAFilter{
    @Override
    public String filter(String value) {
        return "";
    }
}
