/*
 * Registers the device's push token by POSTing to "/sdk/push/token". The caller supplies the
 * service id, push token, npToken, country and loc, while the device ids and app id are read from
 * NXToyCommonPreferenceController. The response is parsed as NXToyRegisterPushResult.
 */
package com.callalin.core.push.request.v2;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.push.result.NXToyRegisterPushResult;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyPushRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 푸시 토큰 제공
 */
@Deprecated
public class NXToyTokenRequest extends NXToyPushRequest {

    /**
     * 생성자
     *
     * @param serviceId 서비스 아이디
     * @param pushToken 푸시 토큰
     * @param npToken   인증 후 발급 받은 token
     * @param country   국가코드
     * @param loc       지역코드
     */
    public NXToyTokenRequest(String serviceId, String pushToken, String npToken, String country, String loc) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/push/token");

        NXToyCommonPreferenceController preferenceController = NXToyCommonPreferenceController.getInstance();
        Map<String, Object> body = new HashMap<>();
        body.put("svcID", serviceId);
        body.put("npToken", npToken);
        // Both stored ids are sent, UUID2 as "ldid" and UUID as "udid"; platform is the same fixed
        // "1" used by the policy request.
        body.put("ldid", preferenceController.getUUID2());
        body.put("udid", preferenceController.getUUID());
        body.put("pushToken", pushToken);
        body.put("country", country);
        body.put("loc", loc);
        body.put("platform", "1");
        body.put("appId", preferenceController.getAppId());

        super.setMessageBody(body);
        super.setResultClass(NXToyRegisterPushResult.class);
    }
}
