/*
 * Describes the response of a promotion request. The base result takes the error code, text and
 * detail with the GetPromotion request tag, and the inner result set holds separate banner and
 * portrait banner promotion lists. Every constructor leads to the three-argument one, so the tag
 * is set on every instance.
 */
package kr.co.callalin.npaccount.promotion.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXToyBannerPromotion;

public class NXToyPromotionResult extends NXToyResult
{
    public ResultSet result = new ResultSet();
    
    public class ResultSet extends NXClassInfo
    {
        public List<NXToyBannerPromotion> bannerList;
        /**
         * Kept apart from bannerList; both lists start null until assigned.
         */
        public List<NXToyBannerPromotion> portraitBannerList;
    }
    
    /**
     * promotion 정보
     * @param code errorCode
     * @param text errorText
     */
    public NXToyPromotionResult(int code, String text)
    {
        // The two-argument form passes an empty detail string.
        this(code,text,"");
    }
    
    /**
     * promotion 정보
     *
     * @param code errorCode
     * @param text errorText
     * @param detail errorDetail
     */
    public NXToyPromotionResult(int code, String text, String detail)
    {
        super(code, text, detail, NXToyRequestTag.GetPromotion.getValue());
    }
    
    public NXToyPromotionResult()
    {
        // The default instance carries code 0 with empty text and detail.
        this(0, "", "");
    }
    
}
