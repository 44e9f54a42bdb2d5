package kr.co.callalin.npaccount.auth.request.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * The "optional" part of a sign-in body: the id the user typed or the provider gave.
 */
public class NXToySignInRequestOptionalBody {
    @Nullable
    private final String id;

    public NXToySignInRequestOptionalBody(@Nullable String id) {
        this.id = id;
    }

    /**
     * Returns a new map on each call. A null id leaves the map empty instead of sending a null id.
     */
    @NonNull
    public Map<String, Object> getSignInRequestOptionalBody() {
        Map<String, Object> body = new HashMap<>();
        if (id != null) {
            body.put("id", id);
        }
        return body;
    }
}
