package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * One image of a conditional banner: its address and where a tap leads.
 */
public class NXToyConditionalBannerImage extends NXClassInfo {
    public String imgURL;
    /**
     * landValue is read together with landType, the same pair a button carries.
     */
    public int landType;
    public String landValue;
}
