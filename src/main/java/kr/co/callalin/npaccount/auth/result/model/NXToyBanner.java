package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * A banner the server sends (the ending banner of EnterToy, the banner list).
 */
public class NXToyBanner extends NXClassInfo {
    public int bannerId;
    public String imgURL;
    public String buttonText;
    /**
     * landType goes with landValue, as in the conditional banner button and image.
     */
    public int landType;
    public String landValue;
}
