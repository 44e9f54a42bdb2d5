/*
 * Wraps the base postman with an in-memory cache of error responses. postRequest first looks for a
 * result stored under the same service id, request URL and optional pattern, and answers from it
 * while it is unexpired. Otherwise it sends the request and stores the reply for sixty seconds
 * when its error code is one of two codes. The map is static and shared by every caller of the
 * singleton, and lookups find a stored entry only because getCachedResult and setResultForCache
 * build keys through the same makeCacheKey.
 */
package com.callalin.core.requestpostman;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXStringUtil;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * <P>
 * RequestPostman client 임.
 * </P>
 */
public class NXPBoltRequestPostmanCache extends NXToyRequestPostman {

    /**
     * Postman CacheKey
     */
    private static HashMap<String, HashMap<String, Object>> cachedInfoMap;
    /**
     * Error codes whose results are cached; a result with any other code goes to the callback
     * without being stored.
     */
    private static final int AUTH_RESULT_CACHE_SERVER_TOO_BUSY_CODE = -30;
    private static final int AUTH_RESULT_CACHE_MAINTENANCE_CODE = -9;
    /**
     * Cache lifetime in seconds; setResultForCache turns it into 60 * 1000L = 60000 ms past the
     * store time.
     */
    private static final int AUTH_RESULT_CACHE_EXPIRES_AFTER_SECONDS_DEFAULT = 60;
    /**
     * Keys inside each per-request entry map: one holds the NXToyResult, the other its expiry as
     * epoch milliseconds in a Long.
     */
    private static final String AUTH_RESULT_CACHE_RESULT_KEY = "NXPAuthResultCacheResultKey";
    private static final String AUTH_RESULT_CACHE_REQUEST_EXPIRY_DATE_KEY = "NXPAuthResultCacheRequestExpiryDateKey";

    private static class Singleton {
        public static NXPBoltRequestPostmanCache instance = new NXPBoltRequestPostmanCache();
    }

    public static NXPBoltRequestPostmanCache getInstance() {
        return NXPBoltRequestPostmanCache.Singleton.instance;
    }

    /**
     * Postman 메소드에 Request 를 post 함.
     *
     * @param request bolt request 객체
     */
    public void postRequest(NXToyBoltRequest request, NXToyRequestListener completionCallback) {
        // An empty pattern makes makeCacheKey drop the pattern suffix, so this overload shares
        // entries with calls passing null or empty.
        postRequest(request, new String(), completionCallback);
    }


    public void postRequest(NXToyBoltRequest request, String patternUrl, NXToyRequestListener completionCallback) {
        // A hit answers from memory and skips the network; with a null callback the request is
        // still not sent.
        NXToyResult cachedResult = getCachedResult(request, patternUrl);
        if (cachedResult != null) {
            if (completionCallback != null) {
                completionCallback.onComplete(cachedResult);
            }
            return;
        }

        super.postRequest(request, result -> {
            // 서버 과부하, 점검 응답만 캐싱함.
            if (shouldSaveCache(result)) {
                // Storing happens before the callback runs, so a request issued from inside the
                // callback already sees the cached entry.
                setResultForCache(request
                        , result
                        , patternUrl
                        , AUTH_RESULT_CACHE_EXPIRES_AFTER_SECONDS_DEFAULT
                );
            }

            if (completionCallback != null) {
                completionCallback.onComplete(result);
            }
        });
    }


    @Nullable
    private NXToyResult getCachedResult(NXToyBoltRequest boltRequest, String patternUrl) {
        if (cachedInfoMap == null || cachedInfoMap.isEmpty()) {
            return null;
        }

        String key = makeCacheKey(boltRequest, patternUrl);
        HashMap<String, Object> cachedInfo = cachedInfoMap.get(key);
        if (cachedInfo == null) {
            return null;
        }

        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.getDefault());

        Object o = cachedInfo.get(AUTH_RESULT_CACHE_REQUEST_EXPIRY_DATE_KEY);
        if (!(o instanceof Long)) {
            return null;
        }

        long expiryDateMilli = (Long) o;
        Date date = new Date(expiryDateMilli);
        // Expired entries are skipped, not removed; they stay in the map until a new result for
        // the same key replaces them.
        if (expiryDateMilli < System.currentTimeMillis()) {
            return null;
        }

        // Only keys containing either substring get the maintenance log line; the cached result is
        // returned either way.
        if (key.contains("entertoy.nx")
                || key.contains("checkMaintenance")
        ) {
            ToyLog.it(NXToyIntegrationTestCode.Maintenance
                    , "Maintenance. Response cache expiryDate "
                            + dateFormat.format(date)
                            + ", country "
                            + NXToyCommonPreferenceController.getInstance().getCountry()
            );
        }

        o = cachedInfo.get(AUTH_RESULT_CACHE_RESULT_KEY);
        if (!(o instanceof NXToyResult)) {
            return null;
        }

        return (NXToyResult) o;
    }

    private void setResultForCache(@NonNull NXToyBoltRequest boltRequest
            , @NonNull NXToyResult result
            , @Nullable String patternUrl
            , int expiresAfterSeconds
    ) {
        if (cachedInfoMap == null) {
            cachedInfoMap = new HashMap<>();
        }

        String key = makeCacheKey(boltRequest, patternUrl);
        HashMap<String, Object> cachedInfo = new HashMap<>();
        cachedInfo.put(AUTH_RESULT_CACHE_RESULT_KEY, result);
        // 1000L forces long arithmetic; e.g. 60 seconds stored at time T gives an expiry of T +
        // 60000.
        cachedInfo.put(AUTH_RESULT_CACHE_REQUEST_EXPIRY_DATE_KEY,
                System.currentTimeMillis() + (expiresAfterSeconds * 1000L)
        );
        cachedInfoMap.put(key, cachedInfo);
    }

    private String makeCacheKey(@NonNull NXToyBoltRequest boltRequest, @Nullable String patternUrl) {
        String svcId = NXPApplicationConfigManager.getInstance().getServiceId();
        String UrlId = boltRequest.getHttpURL();
        // Example: service id S and URL U give S_U, or S_U_P with pattern P; null and empty
        // patterns map to the same key.
        if (NXStringUtil.isNullOrEmpty(patternUrl)) {
            return svcId + "_" + UrlId;
        } else {
            return svcId + "_" + UrlId + "_" + patternUrl;
        }
    }

    private boolean shouldSaveCache(NXToyResult result) {
        int errCode = result.errorCode;
        return (errCode == AUTH_RESULT_CACHE_SERVER_TOO_BUSY_CODE || errCode == AUTH_RESULT_CACHE_MAINTENANCE_CODE);
    }
}
