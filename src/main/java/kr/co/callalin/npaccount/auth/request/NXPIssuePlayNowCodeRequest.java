/*
 * Builds an IMS POST to /playnow/code that asks for a play-now code for one device, authorised by
 * the game token in the x-ias-game-token header. The body carries the game ID, country and device
 * ID exactly as passed, plus a fixed platform marker.
 */
package kr.co.callalin.npaccount.auth.request;

import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyIMSRequest;

import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXPIssuePlayNowCodeResponse;

public class NXPIssuePlayNowCodeRequest extends NXToyIMSRequest {
    public NXPIssuePlayNowCodeRequest(@NonNull final String gid,
                                      @NonNull final String country,
                                      @NonNull final String deviceId,
                                      @NonNull final String gameToken) {
        super.addPathToHttpURL("/playnow/code");

        Map<String, String> headerArgs = new ArrayMap<>();
        headerArgs.put("x-ias-game-token", gameToken);
        super.putMessageHeader(headerArgs);

        Map<String, Object> bodyArgs = new ArrayMap<>();
        // client_platform is a constant, so callers cannot choose the platform value.
        bodyArgs.put("client_platform", "android");
        bodyArgs.put("gid", gid);
        bodyArgs.put("country", country);
        bodyArgs.put("device_id", deviceId);
        super.setMessageBody(bodyArgs);

        super.setMethod(NXToyRequestMethod.POST);
        super.setResultClass(NXPIssuePlayNowCodeResponse.class);
    }
}
