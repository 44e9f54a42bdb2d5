/*
 * Reads each setting from the host application's manifest meta-data each time it is asked for,
 * doing a fresh PackageManager lookup through the supplied NXPContextInterface. getString and
 * getBoolean build the key from META_DATA_PREFIX plus a name, getList splits a string on commas,
 * and getServerURL combines per-server and shared base URLs. A missing context, Bundle or key
 * gives "" for strings, false for flags and null for lists; none of these cases throws.
 */
package com.callalin.core.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Settings read from the host application's manifest, {@code <meta-data>} under the application tag,
 * each named {@code com.callalin.<name>}: serviceId, serviceKey, clientId, gameId, companyName,
 * storeType, analyticsServiceID, analyticsRegionHost, beanfunClientId, beanfunGameName,
 * notificationGroupSummary, the boolean flags named like their getters without "get", and
 * nxLogFieldFilterTypeExclude, nxLogFieldFilterTypeHashing and nxLogFieldFilterTypeMasking (comma-separated field names).
 * <p>
 * Server URLs: {@code com.callalin.server.<type key>} names one server's base URL; otherwise it is
 * {@code com.callalin.server} (one base URL for all) followed by "/" and the type key.
 */
public class NXPDefaultApplicationConfig implements NXPApplicationConfigInterface {
    public static final String META_DATA_PREFIX = "com.callalin.";

    /**
     * Queried on every read, so a context set after construction is picked up;
     * NXPApplicationConfigManager's fallback relies on this.
     */
    private final NXPContextInterface contextInterface;

    public NXPDefaultApplicationConfig(@NonNull NXPContextInterface contextInterface) {
        this.contextInterface = contextInterface;
    }

    @Nullable
    private Bundle getMetaData() {
        // While the host has handed over no context, every setting reads as absent.
        Context context = contextInterface.getApplicationContext();
        if (context == null) {
            return null;
        }
        try {
            // With GET_META_DATA, the returned ApplicationInfo carries the manifest's meta-data
            // Bundle. If the lookup fails or has no Bundle, the context's own ApplicationInfo is
            // tried, and its metaData may also be null.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
            // falls back to the context's own application info
        }
        return context.getApplicationInfo() != null ? context.getApplicationInfo().metaData : null;
    }

    @NonNull
    protected String getString(@NonNull String name) {
        Bundle metaData = getMetaData();
        // Bundle.get is used rather than getString because manifest meta-data keeps each value's
        // type. A numeric value such as 12345 arrives as an Integer, which String.valueOf turns
        // into "12345"; getString would return null for it.
        Object value = metaData != null ? metaData.get(META_DATA_PREFIX + name) : null;
        return value != null ? String.valueOf(value) : "";
    }

    protected boolean getBoolean(@NonNull String name) {
        Bundle metaData = getMetaData();
        Object value = metaData != null ? metaData.get(META_DATA_PREFIX + name) : null;
        // A Boolean true, or the string "true" in any letter case, gives true. Anything else gives
        // false, including "1" and "yes".
        return value != null && Boolean.parseBoolean(String.valueOf(value));
    }

    @NonNull @Override public String getServiceKey() { return getString("serviceKey"); }

    @NonNull @Override public String getServiceId() { return getString("serviceId"); }

    @NonNull @Override public String getClientId() { return getString("clientId"); }

    @NonNull @Override public String getGameId() { return getString("gameId"); }

    @NonNull
    @Override
    public String getServerURL(@NonNull ServerType serverType) {
        // A per-server key wins. With server.push set to "a/b/", Push gives "a/b". With it unset
        // and server set to "a/b" or "a/b/", Push gives "a/b/push". With both unset, the result is
        // "".
        String url = getString("server." + serverType.getKey());
        if (url.isEmpty()) {
            String base = getString("server");
            if (base.isEmpty()) {
                return "";
            }
            url = (base.endsWith("/") ? base : base + "/") + serverType.getKey();
        }
        // Only one trailing slash is removed, so "x//" becomes "x/".
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    @NonNull @Override public String getCompanyName() { return getString("companyName"); }

    @NonNull @Override public String getStoreType() { return getString("storeType"); }

    @NonNull @Override public String getAnalyticsServiceID() { return getString("analyticsServiceID"); }

    @NonNull @Override public String getAnalyticsRegionHost() { return getString("analyticsRegionHost"); }

    @NonNull @Override public String getBeanfunClientId() { return getString("beanfunClientId"); }

    @NonNull @Override public String getBeanfunGameName() { return getString("beanfunGameName"); }

    @NonNull @Override public String getNotificationGroupSummary() { return getString("notificationGroupSummary"); }

    @Override public boolean getNexonEventKeysDebugMode() { return getBoolean("nexonEventKeysDebugMode"); }

    @Override public boolean getNexonAccountWithdrawalEnabled() { return getBoolean("nexonAccountWithdrawalEnabled"); }

    @Override public boolean getLoginHistoryButtonRightAlignEnabled() { return getBoolean("loginHistoryButtonRightAlignEnabled"); }

    @Override public boolean getGuestLoginAlertEnabled() { return getBoolean("guestLoginAlertEnabled"); }

    @Override public boolean getFirebaseEnabled() { return getBoolean("firebaseEnabled"); }

    @Override public boolean getCrashlyticsEnabled() { return getBoolean("crashlyticsEnabled"); }

    @Override public boolean getDeleteUserOnInitialize() { return getBoolean("deleteUserOnInitialize"); }

    @Nullable @Override public String[] getNxLogFieldFilterTypeExclude() { return getList("nxLogFieldFilterTypeExclude"); }

    @Nullable @Override public String[] getNxLogFieldFilterTypeHashing() { return getList("nxLogFieldFilterTypeHashing"); }

    @Nullable @Override public String[] getNxLogFieldFilterTypeMasking() { return getList("nxLogFieldFilterTypeMasking"); }

    /** A comma-separated meta-data value as its trimmed items; null when absent or empty. */
    @Nullable
    protected String[] getList(@NonNull String name) {
        String value = getString(name).trim();
        // The regex also absorbs spaces around commas: " a , b,c " trims to "a , b,c" and splits
        // to [a, b, c]. An empty middle item stays ("a,,b" gives [a, "", b]), while String.split
        // drops trailing empty items ("a,b," gives [a, b]).
        return value.isEmpty() ? null : value.split("\\s*,\\s*");
    }
}
