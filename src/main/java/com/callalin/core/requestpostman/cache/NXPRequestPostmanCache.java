/*
 * Static cache in front of any NXPRequestPostmanInterface. Requests implementing
 * NXPCachePolicyInterface are answered from a stored result while it is unexpired; otherwise they
 * are sent, and the reply is stored when the request's own shouldSaveCache approves it, using
 * getCacheExpiryDate as the lifetime in seconds. Other requests pass straight through. Entries
 * live in one static map keyed by service id, request URL and optional path, shared across all
 * callers.
 */
package com.callalin.core.requestpostman.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.cache.interfaces.NXPCachePolicyInterface;
import com.callalin.core.requestpostman.cache.interfaces.NXPRequestPostmanInterface;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.request.NXToyRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXStringUtil;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class NXPRequestPostmanCache {

    /**
     * Keys inside each entry map, for the stored result and for its expiry in epoch milliseconds.
     */
    private static final String REQUEST_POSTMAN_CACHE_RESULT_KEY = "RequestPostmanCacheResultKey";
    private static final String REQUEST_POSTMAN_CACHE_EXPIRY_DATE_KEY = "RequestPostmanCacheExpiryDateKey";
    private static HashMap<String, HashMap<String, Object>> cachedInfoMap;

    public static void postRequest(NXToyRequest request, @NonNull NXPRequestPostmanInterface requestPostmanInterface, @NonNull NXToyRequestListener completionCallback)
    {
        postRequest(request, "", requestPostmanInterface, completionCallback);
    }

    public static void postRequest(NXToyRequest request, @NonNull String pathUrl, @NonNull NXPRequestPostmanInterface requestPostmanInterface, @NonNull NXToyRequestListener completionCallback)
    {
        // Requests without a cache policy are never looked up or stored.
        if (!(request instanceof NXPCachePolicyInterface))
        {
            requestPostmanInterface.postRequest(request, completionCallback);
            return;
        }

        NXToyResult cachedResult = getCachedResult(request, pathUrl);
        if (cachedResult != null) {
            completionCallback.onComplete(cachedResult);
            return;
        }

        requestPostmanInterface.postRequest(request, result -> {
            // Both the decision to store and the lifetime come from the request itself, so each
            // request type sets its own caching rule.
            if (((NXPCachePolicyInterface) request).shouldSaveCache(result)) {
                setResultForCache(request, result, pathUrl);
            }
            // The callback runs whether or not the result was stored.
            completionCallback.onComplete(result);
        });
    }

    private static void setResultForCache(@NonNull NXToyRequest request, @NonNull NXToyResult result,  @Nullable String pathUrl) {
        // Repeats the caller's check so the cast below cannot throw.
        if (!(request instanceof NXPCachePolicyInterface)) { return; }

        if (cachedInfoMap == null) {
            cachedInfoMap = new HashMap<>();
        }

        String key = makeCacheKey(request, pathUrl);
        HashMap<String, Object> cachedInfo = new HashMap<>();
        cachedInfo.put(REQUEST_POSTMAN_CACHE_RESULT_KEY, result);
        // The lifetime is read in seconds: a getCacheExpiryDate of 30 stored at time T expires at
        // T + 30000 ms; 1000L keeps the product in long arithmetic.
        cachedInfo.put(REQUEST_POSTMAN_CACHE_EXPIRY_DATE_KEY, System.currentTimeMillis() + (((NXPCachePolicyInterface) request).getCacheExpiryDate() * 1000L));
        cachedInfoMap.put(key, cachedInfo);
    }


    @Nullable
    private static NXToyResult getCachedResult(NXToyRequest boltRequest, String pathUrl) {
        if (cachedInfoMap == null || cachedInfoMap.isEmpty()) { return null; }

        String key = makeCacheKey(boltRequest, pathUrl);
        HashMap<String, Object> cachedInfo = cachedInfoMap.get(key);
        if (cachedInfo == null) { return null; }

        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.getDefault());

        Object o = cachedInfo.get(REQUEST_POSTMAN_CACHE_EXPIRY_DATE_KEY);
        if (!(o instanceof Long)) { return null; }

        long expiryDateMilli = (Long) o;
        Date date = new Date(expiryDateMilli);
        // Stale entries are skipped but left in the map until a new result for the same key
        // overwrites them.
        if (expiryDateMilli < System.currentTimeMillis()) {
            return null;
        }

        // Each hit is logged with its expiry and the country held by
        // NXToyCommonPreferenceController.
        ToyLog.it(NXToyIntegrationTestCode.CachedResult
                , "Response cache expiryDate " + dateFormat.format(date) + ", country " + NXToyCommonPreferenceController.getInstance().getCountry());

        o = cachedInfo.get(REQUEST_POSTMAN_CACHE_RESULT_KEY);
        if (!(o instanceof NXToyResult)) {
            return null;
        }

        return (NXToyResult) o;
    }


    /**
     * Same key layout as NXPBoltRequestPostmanCache, but that class keeps its own static map, so
     * entries are not shared between the two caches.
     */
    private static String makeCacheKey(@NonNull NXToyRequest request, @Nullable String patternUrl){
        String serviceId = NXPApplicationConfigManager.getInstance().getServiceId();
        String urlStr = request.getHttpURL();

        return (NXStringUtil.isNullOrEmpty(patternUrl))
                ? serviceId + "_" + urlStr
                : serviceId + "_" + urlStr + "_" + patternUrl
                ;
    }
}
