/*
 * Builds one POST request for a placement. Its endpoint and result class both follow the display
 * flag, so getPromotion and showPromotion can share it while receiving different result types.
 */
package kr.co.callalin.npaccount.promotion.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.promotion.result.NXPToyDisplayPromotionResult;
import kr.co.callalin.npaccount.promotion.result.NXToyPromotionResult;

/**
 * One placement's promotion: its banners (getPromotion.nx, NXToyPromotionResult) or the banner to
 * show now (displayPromotion.nx, NXPToyDisplayPromotionResult).
 */
public class NXToyGetPromotionRequest extends NXToyBoltRequest {
    public NXToyGetPromotionRequest(String placementID, boolean display) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        // true selects displayPromotion.nx for showPromotion, and false selects getPromotion.nx
        // for getPromotion.
        super.addPathToHttpURL(display ? "/sdk/displayPromotion.nx" : "/sdk/getPromotion.nx");
        Map<String, Object> body = new HashMap<>();
        body.put("placementID", placementID);
        super.setMessageBody(body);
        // Must follow the same flag as the path, since the callers cast to it: showPromotion to
        // NXPToyDisplayPromotionResult, and getPromotion's cache to NXToyPromotionResult.
        Class<? extends NXToyResult> resultClass = display ? NXPToyDisplayPromotionResult.class : NXToyPromotionResult.class;
        super.setResultClass(resultClass);
    }
}
