package kr.co.callalin.npaccount.auth.request;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.Map;

/**
 * Reads ("get"), subscribes ("put") or unsubscribes ("delete") one of the user's contact policies
 * (phone number, email, funds settlement): a POST to /sdk/policy/{kind}/{action}.nx.
 */
public class NXToyPolicyRequest extends NXToyBoltRequest {
    /**
     * kind and action are joined into the path as given, so each must be one plain path segment.
     * For example, kind "a" with action "get" gives /sdk/policy/a/get.nx.
     */
    public NXToyPolicyRequest(@NonNull String kind, @NonNull String action, @NonNull Map<String, Object> body,
                              @NonNull Class<? extends NXToyResult> resultClass) {
        // The credential is read from the session when the request is built. Both crypto arguments
        // are NPSN.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/policy/" + kind + "/" + action + ".nx");
        super.setMessageBody(body);
        super.setResultClass(resultClass);
    }
}
