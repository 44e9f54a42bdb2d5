/*
 * Builds a GET request that reads this device's push policy from "/sdk/push/policy". The
 * configured service id and the current session's npToken are passed as query parameters, and the
 * caller's locale is sent as a "locale" header. The response is parsed as NXToyGetPolicyResult.
 */
package com.callalin.core.push.request.v2;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.push.result.v2.NXToyGetPolicyResult;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyPushRequest;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 단말설정 정보조회
 */
@Deprecated
public class NXToyGetPolicyRequest extends NXToyPushRequest {

    /**
     * 생성자
     *
     * @param locale 헤더로 전달할 로케일
     */
    public NXToyGetPolicyRequest(String locale) {
        super.setMethod(NXToyRequestMethod.GET);

        // nexon토큰 얻기
        NXToySession session = NXToySessionManager.getInstance().getSession();

        // A session must already exist here, because its token is read while the URL is built.
        super.addPathToHttpURL("/sdk/push/policy?svcID=" + NXPApplicationConfigManager.getInstance().getServiceId() + "&npToken=" + session.getNptoken());

        Map<String, String> header = new HashMap<>();
        header.put("locale", locale);
        super.putMessageHeader(header);

        super.setResultClass(NXToyGetPolicyResult.class);
    }
}
