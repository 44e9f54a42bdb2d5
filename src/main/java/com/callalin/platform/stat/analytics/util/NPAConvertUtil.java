/*
 * Static conversion helpers: UTC date formatting and parsing through three shared SimpleDateFormat
 * instances, and JSON conversion through one Gson instance built at class load. The date methods
 * set UTC on their formatter before each use, so results do not depend on the JVM default time
 * zone. The JSON methods write maps singly or as newline-delimited JSON, and parse strings into
 * maps, lists or primitive values.
 */
package com.callalin.platform.stat.analytics.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The SimpleDateFormat fields are shared static instances. SimpleDateFormat is not thread-safe,
 * so every method that uses them is synchronized.
 */
public class NPAConvertUtil {
    private static SimpleDateFormat dateRFC3339Format;
    private static SimpleDateFormat dateDefaultFormat;
    private static SimpleDateFormat dateSimpleFormat;
    /**
     * 'Z' is a quoted literal rather than a zone letter, so the output reads as UTC only because
     * convertToTimeString formats in UTC.
     */
    private final static String NX_LOG_TIME_RFC3339_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private final static String NX_LOG_TIME_DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";
    private final static String NX_LOG_DATE_PATTERN = "yyyy-MM-dd";
    public static Gson gson;

    static {
        dateRFC3339Format = new SimpleDateFormat(NX_LOG_TIME_RFC3339_PATTERN, Locale.US);
        dateDefaultFormat = new SimpleDateFormat(NX_LOG_TIME_DEFAULT_PATTERN, Locale.US);
        dateSimpleFormat = new SimpleDateFormat(NX_LOG_DATE_PATTERN, Locale.US);

        // Map.class goes through NPAMapDeserializer. disableHtmlEscaping writes characters such as
        // < and & as-is rather than as unicode escapes, and serializeNulls keeps map entries whose
        // value is null as JSON null.
        gson = new GsonBuilder().disableHtmlEscaping()
                .registerTypeAdapter(Map.class, new NPAMapDeserializer())
                // override default setting
                .serializeNulls()
                .create();
    }

    /**
     * Null input gives null. Otherwise it returns one JSON object; a map of "a" to null gives
     * {"a":null} because of serializeNulls.
     */
    public synchronized static String convertMapToString(Map<String, Object> log) {
        if (log == null) {
            return null;
        }
        return gson.toJson(log);
    }

    /**
     * Formats epoch milliseconds as a UTC calendar date, so 86400000 gives "1970-01-02". On
     * IllegalArgumentException it logs and returns null.
     */
    public synchronized static String convertToSimpleDateString(long unixTime) {
        String stringTime = null;
        try {
            dateSimpleFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            stringTime = dateSimpleFormat.format(unixTime);
        } catch (IllegalArgumentException e) {
            NPALogger.e("convertToSimpleDateString : " + e.getMessage());
        }
        return stringTime;
    }

    // DATE FORMAT
    public synchronized static String convertToTimeString(long unixTime) {
        String stringTime =  null;
        try {
            dateRFC3339Format.setTimeZone(TimeZone.getTimeZone("UTC"));
            stringTime = dateRFC3339Format.format(unixTime);
        } catch (IllegalArgumentException e) {
            NPALogger.e("convertToTimeString : " + e.getMessage());
        }
        return stringTime;
    }

    /**
     * Puts one JSON object on each line with "\n" between entries and none after the last one; idx
     * counts from 1, so no separator follows entry size(). Null gives null and an empty list gives
     * "". It is not synchronized because it touches no SimpleDateFormat.
     */
    public static String convertJsonToNdjson(List<Map<String, Object>> logContents) {
        if (logContents == null) {
            return null;
        }
        StringBuilder arrayString = new StringBuilder();
        int idx = 1;

        for (Map<String, Object> content : logContents) {
            arrayString.append(gson.toJson(content));
            if (idx < logContents.size()) {
                arrayString.append("\n");
            }
            idx++;
        }

        return arrayString.toString();
    }

    /**
     * Any exception during parsing is logged and becomes a null result.
     */
    public static Map<String, Object> fromJson(final String jsonString) {
        try {
            return gson.fromJson(jsonString, Map.class);
        }catch (Exception e) {
            NPALogger.e("convert string to map exception : " + e.getMessage());
            return null;
        }
    }

    public static List<Map<String, Object>> fromListJson(final String jsonListString) {
        // The TypeToken passes the full generic list type to Gson. Unlike fromJson, parse errors
        // are not caught here and reach the caller.
        Type type = new TypeToken<List<Map<String, Object>>>() {}.getType();
        return gson.fromJson(jsonListString, type);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss.SSS" as UTC into epoch milliseconds; a string that does not
     * match gives -1.
     */
    public synchronized static long convertToUnixTime(String time) {
        Date result = null;
        try {
            dateDefaultFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            result = dateDefaultFormat.parse(time);
        }catch (ParseException e) {
            NPALogger.e("convertToUnixTime : " + e.getMessage());
        }
        // A ParseException leaves result null, which becomes -1.
        return result != null ? result.getTime() : -1;
    }

    /**
     * JsonSyntaxException propagates, which lets parseToMultiCollection fall back to the raw
     * string.
     */
    public static Map parseToMap(String jsonStr) throws JsonSyntaxException {
        return gson.fromJson(jsonStr, Map.class);
    }

    public static List<?> parseToList(String jsonStr) throws JsonSyntaxException {
        return gson.fromJson(jsonStr, ArrayList.class);
    }

    public static Object parseToMultiCollection(String jsonStr) {
        Object parsedObj = jsonStr;
        Exception ex;

        // Dispatches on the first character, so jsonStr must be non-empty, since charAt(0) throws
        // otherwise; leading whitespace goes to default. Each JSON case either returns or breaks
        // after a syntax error, so control never falls into the next case, and a break reaches the
        // log line with ex set.
        switch (jsonStr.charAt(0)) {
            case '{':
                try {
                    return parseToMap(jsonStr);
                } catch (JsonSyntaxException e) {
                    ex = e;
                    break;
                }

            case '[':
                try {
                    return parseToList(jsonStr);
                } catch (JsonSyntaxException e) {
                    ex = e;
                    break;
                }

            default:
                return parsedObj;
        }

        NPALogger.e("Can't parse jsonStr : " + jsonStr + ", JsonSyntaxException : " + ex.getMessage());

        return parsedObj;
    }

    public static Object parseToPrimitiveValue(String jsonStr) {
        Object parsedObj = jsonStr;
        char firstChar = jsonStr.charAt(0);

        // A leading digit tries Long, then Double: "42" gives Long 42, "4.5" gives Double 4.5,
        // "99999999999999999999" overflows long and gives 1.0E20, and "12abc" stays a String. A
        // leading sign, as in "-3", skips both and returns the input.
        try {
            if (isBetween(firstChar, '0', '9')) {
                return Long.parseLong(jsonStr);
            }
        } catch (NumberFormatException e) {
            // ignore
        }

        try {
            if (isBetween(firstChar, '0', '9')) {
                return Double.parseDouble(jsonStr);
            }
        } catch (NumberFormatException e) {
            // ignore
        }

        return parsedObj;
    }

    public static boolean isBetween(char x, char lower, char upper) {
        return lower <= x && x <= upper;
    }
}
