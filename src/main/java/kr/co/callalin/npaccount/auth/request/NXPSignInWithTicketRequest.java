/*
 * Builds a gateway POST that signs in with an IAS ticket carried in the ias-ticket header. The
 * body mixes caller values (locale, uuid and an optional appId) with two values read at
 * construction time: the terms API version from shared preferences and the store type from the
 * application config.
 */
package kr.co.callalin.npaccount.auth.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest;
import com.callalin.core.util.NXStringUtil;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXPSignInWithTicketResponse;

public class NXPSignInWithTicketRequest extends NXToyGWBoltRequest {
    public NXPSignInWithTicketRequest(@NonNull final String iasTicket,
                               @NonNull final String locale,
                               @NonNull final String uuid,
                               @Nullable final String appId) {
        super.addPathToHttpURL("/sdk/signInWithTicket.nx");

        Map<String, String> headerArgs = new HashMap<>();
        headerArgs.put("ias-ticket", iasTicket);
        super.putMessageHeader(headerArgs);

        Map<String, Object> bodyArgs = new HashMap<>();
        // os is fixed to A here, whereas the terms-list request reads os from preferences.
        bodyArgs.put("os", "A");
        bodyArgs.put("locale", locale);
        bodyArgs.put("uuid", uuid);
        bodyArgs.put("termsApiVer", NXToyCommonPreferenceController.getInstance().getTermsApiVer());
        bodyArgs.put("mk", NXPApplicationConfigManager.getInstance().getStoreType());
        // appId is omitted, not sent blank, when it is null or empty.
        if (NXStringUtil.isNotEmpty(appId)) {
            bodyArgs.put("appId", appId);
        }
        super.setMessageBody(bodyArgs);
        super.setMethod(NXToyRequestMethod.POST);
        super.setResultClass(NXPSignInWithTicketResponse.class);
    }
}
