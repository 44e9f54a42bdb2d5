/*
 * Builds a POST to "/sdk/push/policy" that updates this device's push settings. It sends the
 * service id, the session's npToken, the stored UUID (not UUID2) as "udid", a fixed platform value
 * "1", and the optional push and kind maps.
 */
package com.callalin.core.push.request.v2;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyPushRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 단말설정 정보 설정
 */
@Deprecated
public class NXToyPostPolicyRequest extends NXToyPushRequest {
    public NXToyPostPolicyRequest(Map push, Map kind) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/push/policy");

        Map<String, Object> messageBodyData = new HashMap<>();
        messageBodyData.put("svcID", NXPApplicationConfigManager.getInstance().getServiceId());
        messageBodyData.put("npToken", NXToySessionManager.getInstance().getSession().getNptoken());
        messageBodyData.put("udid", NXToyCommonPreferenceController.getInstance().getUUID());
        messageBodyData.put("platform", "1");
        // A null push or kind map is left out of the body instead of being sent as null, so either
        // group can be omitted.
        if (push != null) messageBodyData.put("push", push);
        if (kind != null) messageBodyData.put("kind", kind);

        super.setMessageBody(messageBodyData);
        super.setResultClass(NXToyResult.class);
    }
}
