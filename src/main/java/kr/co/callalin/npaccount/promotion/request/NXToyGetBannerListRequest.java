/*
 * Builds the POST request for /sdk/getBannerList.nx with the app code in its body and the
 * session's auth credential, so the postman answers with an NXToyBannerListResult.
 */
package kr.co.callalin.npaccount.promotion.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.promotion.result.NXToyBannerListResult;

/**
 * Lists the banners the service set for the app (its app code).
 */
public class NXToyGetBannerListRequest extends NXToyBoltRequest {
    public NXToyGetBannerListRequest(int nexonAppCode) {
        // The request and the response both use the NPSN crypto type.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getBannerList.nx");
        Map<String, Object> body = new HashMap<>();
        body.put("nexonAppCode", nexonAppCode);
        super.setMessageBody(body);
        // showBanner casts the result to this class, so the two must stay in step.
        super.setResultClass(NXToyBannerListResult.class);
    }
}
