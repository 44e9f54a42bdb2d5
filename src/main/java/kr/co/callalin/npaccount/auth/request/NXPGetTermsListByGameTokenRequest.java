/*
 * Requests the terms list for a signed-in user identified by a game token. The token is read back
 * from the stored credential into the x-insign-game-token header. os and uuid come from the shared
 * preference controller when the request is constructed. updateWith refreshes the credential and
 * then rebuilds the header, so a resent request carries the new token.
 */
package kr.co.callalin.npaccount.auth.request;

import androidx.annotation.NonNull;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXPTermsListByGameTokenResult;

public class NXPGetTermsListByGameTokenRequest extends NXToyGWBoltRequest {

    public NXPGetTermsListByGameTokenRequest(@NonNull NXPAuthRequestCredential authRequestCredential) {
        super.addPathToHttpURL("/sdk/termsByGameToken.nx");
        // The credential has to be set before the header is built, because the header line reads
        // the token back from it.
        super.setAuthRequestCredential(authRequestCredential);

        Map<String, String> headerArgs = new HashMap<>();
        headerArgs.put("x-insign-game-token", getAuthRequestCredential().getNpToken());
        super.putMessageHeader(headerArgs);

        Map<String, Object> bodyArgs = new HashMap<>();
        bodyArgs.put("os", NXToyCommonPreferenceController.getInstance().getOs());
        bodyArgs.put("uuid", NXToyCommonPreferenceController.getInstance().getUUID());
        super.setMessageBody(bodyArgs);
        super.setMethod(NXToyRequestMethod.POST);
        super.setResultClass(NXPTermsListByGameTokenResult.class);
    }

    @Override
    public void updateWith(@NonNull String nptoken) {
        super.updateWith(nptoken);

        // The header is rebuilt only after super.updateWith has run, so it reads the credential in
        // the state that call left it.
        Map<String, String> headerArgs = new HashMap<>();
        headerArgs.put("x-insign-game-token", getAuthRequestCredential().getNpToken());
        super.putMessageHeader(headerArgs);
    }
}
