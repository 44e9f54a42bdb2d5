/*
 * Describes the response of a display-promotion request. The base result takes the code, text and
 * detail with the DisplayPromotion request tag, and the inner result set holds one banner
 * promotion and one portrait banner promotion.
 */
package kr.co.callalin.npaccount.promotion.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.auth.result.model.NXToyBannerPromotion;

public class NXPToyDisplayPromotionResult extends NXToyResult {
    /**
     * Created at construction, so result itself is never null, while both banner fields inside
     * start out null.
     */
    public ResultSet result = new ResultSet();

    public class ResultSet extends NXClassInfo {
        public NXToyBannerPromotion bannerData;
        public NXToyBannerPromotion portraitBannerData;
    }

    public NXPToyDisplayPromotionResult(int code, String text, String detail){
        super(code,text,detail, NXToyRequestTag.DisplayPromotion.getValue());
    }

    public NXPToyDisplayPromotionResult() {
        this(0, "", "");
    }

}
