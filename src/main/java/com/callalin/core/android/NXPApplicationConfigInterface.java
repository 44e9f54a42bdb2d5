package com.callalin.core.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The SDK's settings: service identifiers, the servers' base URLs and feature flags.
 */
public interface NXPApplicationConfigInterface {

    /**
     * The servers the SDK talks to. Each base URL is a setting (see NXPDefaultApplicationConfig).
     */
    enum ServerType {
        /**
         * Each constant's key names its base URL setting, so renaming a key changes which manifest
         * entry is read.
         */
        Toy("toy"),
        Gateway("gateway"),
        Push("push"),
        IMS("ims"),
        IAS("ias"),
        Store("store"),
        Community("community"),
        Boara("boara"),
        Eve("eve"),
        InSign("insign"),
        Page("page"),
        BatchNotice("batchnotice"),
        GameStamp("gamestamp"),
        TrustedDevice("trusteddevice"),
        SdkApi("sdkapi");

        private final String key;

        ServerType(String key) {
            this.key = key;
        }

        @NonNull
        public String getKey() {
            return key;
        }
    }

    /**
     * Implementations must return non-null. The manifest-backed one returns an empty string for an
     * absent setting.
     */
    @NonNull String getServiceKey();

    @NonNull String getServiceId();

    @NonNull String getClientId();

    @NonNull String getGameId();

    /**
     * The manifest-backed implementation gives a base URL without a trailing slash, and an empty
     * string when no server is configured.
     */
    @NonNull String getServerURL(@NonNull ServerType serverType);

    @NonNull String getCompanyName();

    @NonNull String getStoreType();

    @NonNull String getAnalyticsServiceID();

    @NonNull String getAnalyticsRegionHost();

    @NonNull String getBeanfunClientId();

    @NonNull String getBeanfunGameName();

    @NonNull String getNotificationGroupSummary();

    /**
     * Boolean flags are false when the setting is absent in the manifest-backed implementation.
     */
    boolean getNexonEventKeysDebugMode();

    boolean getNexonAccountWithdrawalEnabled();

    boolean getLoginHistoryButtonRightAlignEnabled();

    boolean getGuestLoginAlertEnabled();

    boolean getFirebaseEnabled();

    boolean getCrashlyticsEnabled();

    boolean getDeleteUserOnInitialize();

    /** NXLog common fields left out of every log; null when none. */
    @Nullable default String[] getNxLogFieldFilterTypeExclude() { return null; }

    /** NXLog common fields sent as their SHA-256 hash; null when none. */
    @Nullable default String[] getNxLogFieldFilterTypeHashing() { return null; }

    /** NXLog common fields sent half masked; null when none. */
    @Nullable default String[] getNxLogFieldFilterTypeMasking() { return null; }
}
