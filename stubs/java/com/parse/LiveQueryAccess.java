// Part of the LiveQuery stand-in (com.parse.livequery): the package-private Parse SDK members it needs, made reachable
// from its package (the query's JSON, the app's keys, and decoding a pushed object).
package com.parse;

import org.json.JSONException;
import org.json.JSONObject;

public final class LiveQueryAccess {
    private LiveQueryAccess() {}

    /** {"className": ..., "where": {...}} of a query, as the LiveQuery "subscribe" operation sends it. */
    public static JSONObject queryJSON(ParseQuery<?> query) throws JSONException {
        JSONObject state = query.getBuilder().build().toJSON(PointerEncoder.get());
        JSONObject json = new JSONObject();
        json.put("className", query.getClassName());
        json.put("where", state.optJSONObject("where") != null ? state.getJSONObject("where") : new JSONObject());
        return json;
    }

    public static String applicationId() {
        return ParsePlugins.get().applicationId();
    }

    public static String clientKey() {
        return ParsePlugins.get().clientKey();
    }

    /** A pushed object ({"className", "objectId", fields...}) as a ParseObject of its registered subclass. */
    @SuppressWarnings("unchecked")
    public static <T extends ParseObject> T decodeObject(JSONObject object, String className) {
        return (T) ParseObject.fromJSON(object, className, ParseDecoder.get());
    }
}
