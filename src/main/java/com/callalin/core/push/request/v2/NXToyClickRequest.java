/*
 * Builds a POST to "/sdk/push/click" that reports a clicked push. The body carries the configured
 * service id, the push id, the stored UUID2 as "udid" and the message id, and the response is
 * parsed as NXToyResult.
 */
package com.callalin.core.push.request.v2;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyPushRequest;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 푸시 클릭
 */
@Deprecated
public class NXToyClickRequest extends NXToyPushRequest {
    public NXToyClickRequest(String pushID, String messageId) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/push/click");

        Map<String, Object> body = new HashMap<>();
        body.put("svcID", NXPApplicationConfigManager.getInstance().getServiceId());
        body.put("pushID", pushID);
        body.put("udid", NXToyCommonPreferenceController.getInstance().getUUID2());
        body.put("messageId", messageId);

        // The body is passed as a map instead of pre-serialized bytes, unlike the upstream and log
        // requests.
        super.setMessageBody(body);
        super.setResultClass(NXToyResult.class);
    }
}
