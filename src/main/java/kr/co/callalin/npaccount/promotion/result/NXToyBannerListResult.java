/*
 * Describes the response of a banner-list request. The base result takes the error code, text and
 * detail with the GetBannerList request tag, and the inner result set holds the list of banners.
 * Every constructor leads to the three-argument one, so the tag is set on every instance.
 */
package kr.co.callalin.npaccount.promotion.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;

/**
 * @exclude
 */
@ExcludeFromDocs
public class NXToyBannerListResult extends NXToyResult
{
    /**
     * Built eagerly with the outer object; bannerList inside stays null until it is assigned.
     */
    public ResultSet result = new ResultSet();
    
    public class ResultSet extends NXClassInfo
    {
        public List<NXToyBanner> bannerList;
    }
    
    /**
     * 배너 목록
     * @param code errorCode
     * @param text errorText
     */
    public NXToyBannerListResult(int code, String text)
    {
        // The two-argument form passes an empty detail string.
        this(code, text, "");
    }
    
    /**
     * 배너 목록
     *
     * @param code errorCode
     * @param text errorText
     * @param detail errorDetail
     */
    public NXToyBannerListResult(int code, String text, String detail)
    {
        super(code, text, detail, NXToyRequestTag.GetBannerList.getValue());
    }
    
    public NXToyBannerListResult()
    {
        // The default instance carries code 0 with empty text and detail.
        this(0, "", "");
    }
}
