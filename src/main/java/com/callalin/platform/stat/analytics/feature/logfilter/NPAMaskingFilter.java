/*
 * Masks the second half of a value with asterisks and keeps the first len/2 characters. A null or
 * empty input is returned unchanged.
 */
package com.callalin.platform.stat.analytics.feature.logfilter;

public class NPAMaskingFilter implements INPAFilter {
    @Override
    public String filter(String value) {
        return maskingToStar(value);
    }
    public String maskingToStar(String value)
    {
        if(value == null || value.isEmpty())
            return value;

        StringBuilder sb = new StringBuilder(value);
        int len = sb.length();
        // Integer division makes the masked part the larger one for odd lengths: "abcde" gives
        // maskKey 2 and becomes "ab***", and a single character becomes "*".
        int maskKey = len / 2;
        for(int ii = maskKey; ii < len; ii++)
        {
            sb.setCharAt(ii,'*');
        }

        return sb.toString();
    }
}
