package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * A display option of a conditional banner (such as hiding it for a day).
 */
public class NXToyConditionalBannerOption extends NXClassInfo {
    public int optionType;
    /**
     * optionValue is kept as text, whatever the optionType.
     */
    public String optionValue;
}
