package kr.co.callalin.toy.listener;

import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The SDK's result callback. It is also a request listener, so it can be handed straight to the
 * request postman, which completes it with the request's result.
 */
public interface NPListener extends NXToyRequestListener {
    void onResult(NXToyResult result);

    @Override
    default void onComplete(NXToyResult result) {
        onResult(result);
    }
}
