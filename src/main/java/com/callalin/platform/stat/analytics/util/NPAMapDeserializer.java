/*
 * Gson deserializer for raw Map targets. After checking that the top level is an object, it
 * converts recursively: objects become LinkedHashMaps, arrays become ArrayLists, JSON null becomes
 * null, and booleans and strings keep their types. Numbers go through BigDecimal so that whole
 * values can come back as Long.
 */
package com.callalin.platform.stat.analytics.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a JSON object into a Map whose numbers keep their form: whole numbers become Long, others
 * Double (Gson alone would make every number a Double, so 3 would come back as 3.0).
 */
public class NPAMapDeserializer implements JsonDeserializer<Map> {

    @Override
    public Map deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A top-level array or primitive is rejected with a JsonParseException that carries the
        // element's text.
        if (!json.isJsonObject()) {
            throw new JsonParseException("Not a JSON object: " + json);
        }
        return toMap(json.getAsJsonObject());
    }

    private Map<String, Object> toMap(JsonObject jsonObject) {
        // LinkedHashMap keeps the keys in the order they appear in the JSON.
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            map.put(entry.getKey(), toValue(entry.getValue()));
        }
        return map;
    }

    private Object toValue(JsonElement element) {
        // A JSON null keeps its key in the map with a null value.
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            return toMap(element.getAsJsonObject());
        }
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            List<Object> list = new ArrayList<>(array.size());
            for (JsonElement item : array) {
                list.add(toValue(item));
            }
            return list;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            // BigDecimal keeps the number as written, so its scale shows whether a fraction was
            // present: "3" has scale 0 and gives 3L, "3.0" has scale 1 and gives 3.0, and "1e3"
            // has scale -3 and gives 1000L.
            BigDecimal number = primitive.getAsBigDecimal();
            if (number.scale() <= 0) {
                try {
                    // longValueExact throws past the long range, so 9223372036854775808 falls
                    // through to a double.
                    return number.longValueExact();
                } catch (ArithmeticException ignored) {
                    // too large for a long: kept as a double
                }
            }
            // Long digit strings can lose precision once converted to a double.
            return number.doubleValue();
        }
        // Any remaining primitive is a JSON string.
        return primitive.getAsString();
    }
}
