package com.callalin.platform.stat.analytics.feature.logfilter;

/**
 * How a common field is filtered: left out, replaced by its SHA-256 hash, or half masked.
 */
public enum NPALogFieldFilterType {
    NPALogFieldFilterTypeExclude,
    NPALogFieldFilterTypeHashing,
    /**
     * Masking hides half of the value and leaves the other half readable.
     */
    NPALogFieldFilterTypeMasking
}
