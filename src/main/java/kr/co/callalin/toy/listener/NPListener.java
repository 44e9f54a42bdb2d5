package kr.co.callalin.toy.listener;

import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;

/**
 * The SDK's result callback. It is also a request listener, so it can be handed straight to the
 * request postman, which completes it with the request's result, and the terms screens' legacy
 * listener, which the policy manager hands it as.
 */
public interface NPListener extends NXToyRequestListener, NUILegacyListener {
    @Override
    void onResult(NXToyResult result);

    /**
     * Requests finish through onComplete. Routing it here means implementers write onResult only.
     */
    @Override
    default void onComplete(NXToyResult result) {
        onResult(result);
    }
}
