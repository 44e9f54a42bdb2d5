/*
 * Builds a POST request that reports a push log event as JSON over https to the "client.all"
 * endpoint on the analytics host taken from NXPApplicationConfigManager. Each constructor first
 * calls createBodyArguments, which sets the method, URL and header and returns an empty body map.
 * It then fills the user and device fields, either from a push message map or from an npsn plus
 * stored preferences and the default locale. Last, setRemainedArguments adds the common fields and
 * writes the body. That order matters, because setRemainedArguments is the step that calls
 * setMessageBody, so anything put into the map after it would not be sent.
 */
package com.callalin.core.push.request.log;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@Deprecated
public class NXPToyPushLogRequest extends NXToyRequest {
    /**
     * Used twice: as the value of "type" and as the key under which the log object's JSON text is
     * placed.
     */
    private static final String KEY_NXLOG_TOY_PUSH_LOG_TYPE = "TOY_PushLog";
    private static final String KEY_POST_NXLOG_REQUEST_API_SCHEME = "https";
    private static final String KEY_POST_NXLOG_REQUEST_API_URL_FORMAT = "%s://%s/%s";
    private static final String KEY_POST_NXLOG_REQUEST_END_POINT = "client.all";

    private static final String KEY_NXLOG_PUSH_LOG_MID = "mid";
    private static final String KEY_NXLOG_PUSH_LOG_NPSN = "npsn";
    private static final String KEY_NXLOG_PUSH_LOG_GUID = "guid";
    private static final String KEY_NXLOG_PUSH_LOG_CREATE_DATE = "createdate";
    private static final String KEY_NXLOG_PUSH_LOG_OS_TYPE = "ostype";
    private static final String KEY_NXLOG_PUSH_LOG_COUNTRY_NAME = "countryname";
    private static final String KEY_NXLOG_PUSH_LOG_SERVICE_ID = "serviceid";
    private static final String KEY_NXLOG_PUSH_LOG_TYPE = "type";

    /**
     * Fixed value sent as "ostype" on every log.
     */
    private static final String VALUE_NXLOG_PUSH_LOG_OS_TYPE = "2";

    private static final String CONTENT_TYPE_HEADER_FIELD_NAME = "Content-Type";
    private static final String CONTENT_TYPE_HEADER_FIELD_VALUE = "application/json";

    /**
     * A null message leaves mid, npsn, guid and countryname out of the body; logObjectMap must not
     * be null.
     */
    public NXPToyPushLogRequest(@NonNull Map<String, String> logObjectMap, Map<String, String> message) {
        HashMap<String, String> bodyArguments = createBodyArguments();

        putArgumentsByMessage(bodyArguments, message);

        setRemainedArguments(logObjectMap, bodyArguments);
    }

    /**
     * An npsn of zero or less leaves out npsn and guid, but mid and countryname are still always
     * filled.
     */
    public NXPToyPushLogRequest(@NonNull Map<String, String> logObjectMap, long npsn) {
        HashMap<String, String> bodyArguments = createBodyArguments();

        putArgumentsByNPSN(bodyArguments, npsn);

        setRemainedArguments(logObjectMap, bodyArguments);
    }

    private HashMap<String, String> createBodyArguments() {
        super.setMethod(NXToyRequestMethod.POST);
        super.setHttpURLWithoutPath(String.format(KEY_POST_NXLOG_REQUEST_API_URL_FORMAT, KEY_POST_NXLOG_REQUEST_API_SCHEME, getRegionHostString(), KEY_POST_NXLOG_REQUEST_END_POINT));

        Map<String, String> header = new ArrayMap<>();
        header.put(CONTENT_TYPE_HEADER_FIELD_NAME, CONTENT_TYPE_HEADER_FIELD_VALUE);
        super.putMessageHeader(header);
        return new HashMap<>();
    }

    private void setRemainedArguments(@NonNull Map<String, String> logObjectMap, @NonNull Map<String, String> bodyArguments) {
        // The service id is added only when the configured value is non-empty.
        if (NXStringUtil.isNotEmpty(getAnalyticsServiceIDString())) {
            bodyArguments.put(KEY_NXLOG_PUSH_LOG_SERVICE_ID, getAnalyticsServiceIDString());
        }
        bodyArguments.put(KEY_NXLOG_PUSH_LOG_CREATE_DATE, NXDateUtil.changeHour(null, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", 0));
        bodyArguments.put(KEY_NXLOG_PUSH_LOG_TYPE, KEY_NXLOG_TOY_PUSH_LOG_TYPE);
        // The log object is turned into a JSON string first, so the outer body carries it as a
        // string value, not as a nested object.
        bodyArguments.put(KEY_NXLOG_TOY_PUSH_LOG_TYPE, NXJsonUtil.toJsonString(logObjectMap));
        bodyArguments.put(KEY_NXLOG_PUSH_LOG_OS_TYPE, VALUE_NXLOG_PUSH_LOG_OS_TYPE);

        super.setMessageBody(NXJsonUtil.toJsonString(bodyArguments).getBytes());

        super.setResultClass(NXToyResult.class);
    }

    private void putArgumentsByMessage(@NonNull Map<String, String> bodyArguments, Map<String, String> message) {
        if (message == null) {
            return;
        }

        if (NXStringUtil.isNotEmpty(message.get("udid"))) {
            bodyArguments.put(KEY_NXLOG_PUSH_LOG_MID, message.get("udid"));
        }
        // The same npsn value fills both npsn and guid.
        if (NXStringUtil.isNotEmpty(message.get("npsn"))) {
            bodyArguments.put(KEY_NXLOG_PUSH_LOG_NPSN, message.get("npsn"));
            bodyArguments.put(KEY_NXLOG_PUSH_LOG_GUID, message.get("npsn"));
        }
        if (NXStringUtil.isNotEmpty(message.get("countryCode"))) {
            try {
                // countryCode must be a numeric string; a parse or lookup exception is caught and
                // only printed, which leaves countryname out while every other field is kept.
                bodyArguments.put(KEY_NXLOG_PUSH_LOG_COUNTRY_NAME, NXLocale.getCountryFromCodeNumber(Integer.parseInt(message.get("countryCode"))).getCountryCode());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void putArgumentsByNPSN(@NonNull Map<String, String> bodyArguments, long npsn) {
        if (npsn > 0) {
            bodyArguments.put(KEY_NXLOG_PUSH_LOG_NPSN, String.valueOf(npsn));
            bodyArguments.put(KEY_NXLOG_PUSH_LOG_GUID, String.valueOf(npsn));
        }
        // In this path mid comes from the stored UUID2, not from a message's udid.
        bodyArguments.put(KEY_NXLOG_PUSH_LOG_MID, NXToyCommonPreferenceController.getInstance().getUUID2());
        // The country comes from the device's default locale and is mapped through NXLocale.
        bodyArguments.put(KEY_NXLOG_PUSH_LOG_COUNTRY_NAME, NXLocale.getCountryCode(Locale.getDefault().getCountry()).getCountryCode());
    }

    private String getRegionHostString() {
        String regionHost = NXPApplicationConfigManager.getInstance().getAnalyticsRegionHost();

        // Keeps the text after the first "://", so a host configured with a scheme still gives a
        // bare host to the https URL format; a host without "://" is used as it is.
        return regionHost.contains("://") ? regionHost.split("://")[1] : regionHost;
    }

    private String getAnalyticsServiceIDString() {
        return NXPApplicationConfigManager.getInstance().getAnalyticsServiceID();
    }
}
