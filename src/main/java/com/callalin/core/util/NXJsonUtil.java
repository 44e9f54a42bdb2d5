/*
 * Converts between JSON text, Gson trees and Java objects through three lazily built, process-wide
 * Gson instances that differ in configuration. The default instance omits null fields and has only
 * the org.json JSONObject adapters. The pretty instance adds the NXToySession adapter, null output
 * and indentation. The serialize-nulls instance, used by every fromObject and toJsonString call,
 * adds both the session adapter and the NXInsignResponse hierarchy adapter. The nested adapter
 * classes rename or fill fields before handing the tree to a plain Gson, and the getters return
 * fixed fallbacks instead of throwing.
 */
package com.callalin.core.util;

import androidx.collection.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.callalin.core.requestpostman.result.NXInsignResponse;
import com.callalin.core.session.NXToySession;
import com.callalin.core.toylog.ToyLog;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 라이브러리 내부에서 사용하는 ObjectMapper 의 역할을 대신하는 유틸<br>
 * JSON to Object 혹은 Object to JSON 변환 시 사용중인 Gson 라이브러리를 이용한다.<br>
 */
public class NXJsonUtil {
    /**
     * Created on first use under the class lock and never replaced; volatile makes a fully built
     * instance visible to other threads, which read it without locking.
     */
    private static volatile Gson defaultGson;
    private static volatile Gson prettyGson;
    private static volatile Gson serializeNullsGson;

    /**
     * 객체를 JSON String 형태로 변환한다.<br>
     *
     * @param object JSON String 형태로 변환할 객체
     * @return 변환된 JSON String
     */
    public static String toDefaultJsonString(Object object) {
        return sharedDefaultGson().toJson(object);
    }

    /**
     * JSON String 을 변환한다.<br>
     *
     * @param jsonString 변환할 JSON String
     * @return 변환된 JSON String, 실패 시 입력값 그대로
     */
    public static String toDefaultJsonString(String jsonString) {
        // Only a top-level JSON object is re-serialized into compact form. Arrays, primitives,
        // empty or invalid text make getAsJsonObject or the parser throw, and the input is
        // returned unchanged.
        try {
            JsonObject obj = JsonParser.parseString(jsonString).getAsJsonObject();
            jsonString = sharedDefaultGson().toJson(obj);
        } catch (Exception ignored) {
        }
        return jsonString;
    }

    /**
     * 객체를 들여쓰기 효과가 있는 JSON String 으로 변환한다.<br>
     *
     * @param object 들여쓰기 JSON String 형태로 변환할 객체
     * @return 변환된 들여쓰기 JSON String
     */
    public static String toPrettyPrintingJsonString(Object object) {
        return sharedPrettyGson().toJson(object);
    }

    /**
     * JSON String 을 변환한다.<br>
     *
     * @param jsonString JSONString
     * @return 들여쓰기 JSON String
     */
    public static String toPrettyPrintingJsonString(String jsonString) {
        try {
            JsonObject obj = JsonParser.parseString(jsonString).getAsJsonObject();
            jsonString = sharedPrettyGson().toJson(obj);
        } catch (Exception ignored) {
        }
        return jsonString;
    }

    /**
     * Fields holding null are written as explicit nulls, and HTML characters are not escaped.
     */
    public static String toJsonString(Object object) {
        return sharedSerializeNullsGson().toJson(object);
    }

    public static String toJsonString(Object object, Type objectType) {
        return sharedSerializeNullsGson().toJson(object, objectType);
    }

    /**
     * Parse failures surface as Gson exceptions to the caller; nothing is caught here.
     */
    public static <T> T fromObject(String jsonString, Class<T> clazz) {
        return sharedSerializeNullsGson().fromJson(jsonString, clazz);
    }
    public static <T> T fromObject(String jsonString, Type type) {
        return sharedSerializeNullsGson().fromJson(jsonString, type);
    }

    public static <T> T fromObject(JsonElement jsonElement, Class<T> clazz) {
        return sharedSerializeNullsGson().fromJson(jsonElement, clazz);
    }

    public static <T> T fromObject(JsonElement jsonElement, Type type) {
        return sharedSerializeNullsGson().fromJson(jsonElement, type);
    }

    /**
     * Returns null, after logging, when the text is not a JSON object or cannot be parsed. A null
     * string has no catch here.
     */
    public static JsonObject fromJsonString(String jsonString) {
        JsonObject jsonObject = null;
        try {
            JsonElement jsonElement = JsonParser.parseString(jsonString);
            if (jsonElement.isJsonObject() && !jsonElement.isJsonNull()) {
                jsonObject = jsonElement.getAsJsonObject();
            } else {
                ToyLog.e("Not json String or json String is null : " + jsonString);
            }
        } catch (JsonParseException jsonUtilException) {
            ToyLog.e("Fail Json Parsing : " + jsonString);
        }
        
        return jsonObject;
    }
    
    /**
     * Returns null if the object or member is missing or the member does not match the type. Only
     * JsonSyntaxException is caught, so other Gson errors propagate.
     */
    public static <T> T getObjectFromJsonObject(JsonObject jsonObject, String memberName, Type type) {
        T returnObject = null;
        if (jsonObject != null) {
            JsonElement element = jsonObject.get(memberName);
            if (element != null) {
                try {
                    returnObject = fromObject(element, type);
                } catch (JsonSyntaxException ex) {
                    returnObject = null;
                }
            }
        }

        return returnObject;
    }
    
    /**
     * A missing member or a syntax error gives an empty string. A member that is JSON null
     * converts to null, and that null is returned.
     */
    public static String getStringFromJsonObject(JsonObject jsonObject, String memberName) {
        String returnString = "";

        if (jsonObject != null) {
            JsonElement element = jsonObject.get(memberName);
            if (element != null) {
                try {
                    returnString = fromObject(element, String.class);
                } catch (JsonSyntaxException ex) {
                    returnString = "";
                }
            }
        }

        return returnString;
    }

    /**
     * Returns -1 when the member is missing, JSON null, or not readable as an int, so -1 cannot be
     * told apart from a stored -1.
     */
    public static int getIntFromJsonObject(JsonObject jsonObject, String memberName) {
        int returnInt = -1;

        if (jsonObject != null) {
            JsonElement element = jsonObject.get(memberName);
            if (element != null) {
                try {
                    Integer parsedInt = fromObject(element, Integer.class);
                    returnInt = parsedInt != null ? parsedInt : -1;
                } catch (JsonSyntaxException ex) {
                    returnInt = -1;
                }
            }
        }

        return returnInt;
    }

    /**
     * Double-checked locking: the outer check skips the lock once built, and the inner check stops
     * a second thread from building another instance after it waits. The hierarchy adapter also
     * covers subclasses of NXInsignResponse.
     */
    private static Gson sharedSerializeNullsGson() {
        if (serializeNullsGson == null) {
            synchronized (NXJsonUtil.class) {
                if (serializeNullsGson == null) {
                    GsonBuilder builder = new GsonBuilder();
                    builder.registerTypeAdapter(JSONObject.class, new JSONObjectDeserializer());
                    builder.registerTypeAdapter(JSONObject.class, new JSONObjectSerializer());
                    builder.registerTypeAdapter(NXToySession.class, new NXToySessionDeSerializer());
                    builder.registerTypeHierarchyAdapter(NXInsignResponse.class, new NXToyInsignResultDeserializer());
                    builder.disableHtmlEscaping();
                    builder.serializeNulls();
                    serializeNullsGson = builder.create();
                }
            }
        }

        return serializeNullsGson;
    }

    /**
     * Same configuration as the serialize-nulls instance, with indentation and without the
     * NXInsignResponse adapter.
     */
    private static Gson sharedPrettyGson() {
        if (prettyGson == null) {
            synchronized (NXJsonUtil.class) {
                if (prettyGson == null) {
                    GsonBuilder builder = new GsonBuilder();
                    builder.registerTypeAdapter(JSONObject.class, new JSONObjectDeserializer());
                    builder.registerTypeAdapter(JSONObject.class, new JSONObjectSerializer());
                    builder.registerTypeAdapter(NXToySession.class, new NXToySessionDeSerializer());
                    builder.disableHtmlEscaping();
                    builder.serializeNulls();
                    prettyGson = builder.setPrettyPrinting().create();
                }
            }
        }

        return prettyGson;
    }

    /**
     * No null serialization, so null fields are left out of its output.
     */
    private static Gson sharedDefaultGson() {
        if (defaultGson == null) {
            synchronized (NXJsonUtil.class) {
                if (defaultGson == null) {
                    GsonBuilder builder = new GsonBuilder();
                    builder.registerTypeAdapter(JSONObject.class, new JSONObjectDeserializer());
                    builder.registerTypeAdapter(JSONObject.class, new JSONObjectSerializer());
                    builder.disableHtmlEscaping();
                    defaultGson = builder.create();
                }
            }
        }

        return defaultGson;
    }

    /**
     * Moves the value to the new name in place. An existing member under newName is replaced, and
     * a missing oldName leaves the object untouched.
     */
    public static void changeFieldName(JsonObject jsonObject, String oldName, String newName) {
        if (null == jsonObject) {
            return;
        }

        if (jsonObject.has(oldName)) {
            jsonObject.add(newName, jsonObject.get(oldName));
            jsonObject.remove(oldName);
        }
    }

    /**
     * Bridges a Gson tree into an org.json JSONObject by printing and reparsing it. Anything
     * JSONObject rejects, such as an array or primitive, becomes an empty JSONObject.
     */
    public static class JSONObjectDeserializer implements JsonDeserializer<JSONObject> {
        @Override
        public JSONObject deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
            try {
                return new JSONObject(json.toString());
            } catch (JSONException e) {
                return new JSONObject();
            }
        }
    }

    public static class JSONObjectSerializer  implements JsonSerializer<JSONObject> {
        @Override
        public JsonElement serialize(JSONObject src, Type typeOfSrc, JsonSerializationContext context) {
            // Reparses the org.json text with a plain Gson into a string-to-JsonElement map, which
            // the context can then serialize as an ordinary JSON object. Any failure yields an
            // empty object.
            try {
                String srcJsonString = src.toString();
                Type type = new TypeToken< ArrayMap<String, JsonElement>>(){}.getType();
                ArrayMap<String, Object> sortObject = new Gson().fromJson(srcJsonString, type);
                return context.serialize(sortObject);
            } catch (Exception ex) {
                return context.serialize(new ArrayMap<>());
            }
        }
    }

    /**
     * Fills a missing or empty userId from a non-zero npsn before binding. For example, {"npsn":
     * 123} is bound as if it also had "userId": "123". A non-object element yields an empty
     * session.
     */
    public static class NXToySessionDeSerializer implements JsonDeserializer<NXToySession> {
        @Override
        public NXToySession deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            ToyLog.dd("jsonElement:" + jsonElement);
            if (!jsonElement.isJsonObject()) {
                ToyLog.e("jsonElement is not jsonObject. " + " jsonElement:" + jsonElement);
                return new NXToySession();
            }
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            JsonElement userIdElement = jsonObject.get("userId");
            if (userIdElement != null && !userIdElement.isJsonNull() && !userIdElement.getAsString().isEmpty()) {
                // A fresh plain Gson is used because the shared instances route NXToySession back
                // to this adapter, which would recurse.
                return new Gson().fromJson(jsonElement.toString(), NXToySession.class);
            } else {
                JsonElement npsnElement = jsonObject.get("npsn");
                if (npsnElement != null && !npsnElement.isJsonNull() && npsnElement.getAsLong() != 0) {
                    // Writes into the incoming tree, so the caller's JsonObject also gains the
                    // userId member.
                    jsonObject.addProperty("userId", npsnElement.getAsString());
                    return new Gson().fromJson(jsonObject.toString(), NXToySession.class);
                } else {
                    return new Gson().fromJson(jsonElement.toString(), NXToySession.class);
                }
            }
        }
    }

    /**
     * Normalizes both response shapes to errorCode and errorText before binding to the requested
     * type, which may be a subclass because the adapter is registered for the whole hierarchy. A
     * non-object element makes getAsJsonObject throw IllegalStateException.
     */
    public static class NXToyInsignResultDeserializer implements JsonDeserializer<NXInsignResponse> {
        @Override
        public NXInsignResponse deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            ToyLog.dd("jsonElement:" + jsonElement);
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            JsonElement errorObject = jsonObject.get("error");

            // When an "error" object exists, only that object is bound. For example,
            // {"error":{"code":401,"message":"x"}} gives errorCode 401 and errorText "x", and
            // other top-level fields are not read.
            if (errorObject != null && errorObject.isJsonObject()) {
                JsonObject errorJsonObject = errorObject.getAsJsonObject();
                changeFieldName(errorJsonObject, "code", "errorCode");
                changeFieldName(errorJsonObject, "message", "errorText");
                String errorJsonString = errorJsonObject.toString();
                NXInsignResponse nxInsignResult = new Gson().fromJson(errorJsonString, type);

                return nxInsignResult;
            } else {
                // Success responses get errorCode 0 and errorText "Success", which replace any
                // members of those names and change the caller's tree in place. A plain Gson is
                // used so binding does not come back into this adapter.
                jsonObject.add("errorCode", new JsonPrimitive(0));
                jsonObject.add("errorText", new JsonPrimitive("Success"));
                String successJsonString = jsonObject.toString();
                NXInsignResponse nxInsignResult = new Gson().fromJson(successJsonString, type);

                return nxInsignResult;
            }
        }
    }
}
