package com.callalin.platform.stat.analytics.feature.config;

/**
 * Country name answer: {"countryCode": "KR"}.
 */
public class NPACountryNameVo {
    /**
     * Holds the answer's countryCode value, e.g. "KR"; there is no setter.
     */
    private String countryCode;

    public String getCountryCode() {
        return countryCode;
    }
}
