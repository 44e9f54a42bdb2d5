package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * One button of a conditional banner: its text and where a tap leads.
 */
public class NXToyConditionalBannerButton extends NXClassInfo {
    public String buttonText;
    /**
     * Same landType and landValue pair as NXToyConditionalBannerImage and NXToyBanner.
     */
    public int landType;
    public String landValue;
}
