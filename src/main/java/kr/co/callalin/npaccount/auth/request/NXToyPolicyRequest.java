package kr.co.callalin.npaccount.auth.request;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.Map;

/**
 * Reads (GET), subscribes (PUT) or unsubscribes (DELETE) one of the user's contact policies
 * (phone number, email, funds settlement) at /sdk/policy/{kind}.nx.
 */
public class NXToyPolicyRequest extends NXToyBoltRequest {
    public NXToyPolicyRequest(@NonNull String kind, @NonNull NXToyRequestMethod method, @NonNull Map<String, Object> body,
                              @NonNull Class<? extends NXToyResult> resultClass) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(method);
        super.addPathToHttpURL("/sdk/policy/" + kind + ".nx");
        super.setMessageBody(body);
        super.setResultClass(resultClass);
    }
}
