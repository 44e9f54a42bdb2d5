package com.callalin.platform.stat.analytics.feature.logfilter;

/**
 * A filter applied to one common header field; returns the value to store in its place.
 */
public interface INPAFilter {
    /**
     * The returned string is stored in place of the field's value.
     */
    String filter(String value);
}
