/*
 * Serves the SDK's settings from one shared object that forwards each getter to the configuration
 * in force. initialize installs an NXPDefaultApplicationConfig that reads the manifest through the
 * given context, and setApplicationConfig installs any other implementation. Until either is
 * called, every getter builds a fresh NXPDefaultApplicationConfig on NXPApplicationManager's
 * context. Every read goes through getConfig, so a configuration set later takes effect on the
 * next read.
 */
package com.callalin.core.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The SDK's settings in force. Until initialize or setApplicationConfig is called it reads them
 * through NXPApplicationManager's context.
 */
public class NXPApplicationConfigManager implements NXPApplicationConfigInterface {
    private static final NXPApplicationConfigManager instance = new NXPApplicationConfigManager();

    /**
     * Stays null until initialize or setApplicationConfig is called; the getter fallback never
     * assigns it.
     */
    private NXPApplicationConfigInterface config;

    public static NXPApplicationConfigManager getInstance() {
        return instance;
    }

    /**
     * @param checkInitialized when true, throws IllegalStateException if no configuration was set
     */
    public static NXPApplicationConfigManager getInstance(boolean checkInitialized) {
        // The plain getInstance() still answers before set-up, through getConfig's fallback. This
        // checked form lets a caller insist that a configuration was installed explicitly.
        if (checkInitialized && instance.config == null) {
            throw new IllegalStateException("NXPApplicationConfigManager is not initialized.");
        }
        return instance;
    }

    public void initialize(@NonNull NXPContextInterface contextInterface) {
        this.config = new NXPDefaultApplicationConfig(contextInterface);
    }

    public void setApplicationConfig(@NonNull NXPApplicationConfigInterface config) {
        this.config = config;
    }

    @NonNull
    private NXPApplicationConfigInterface getConfig() {
        // The field is read once into a local, so the null check and the return see the same value
        // even if another thread sets it in between. The fallback is a new object per call and is
        // never stored. It uses whatever context NXPApplicationManager holds at that moment; while
        // that context is null, strings read as "", flags as false and lists as null.
        NXPApplicationConfigInterface current = config;
        return current != null ? current : new NXPDefaultApplicationConfig(NXPApplicationManager.getInstance());
    }

    @NonNull @Override public String getServiceKey() { return getConfig().getServiceKey(); }

    @NonNull @Override public String getServiceId() { return getConfig().getServiceId(); }

    @NonNull @Override public String getClientId() { return getConfig().getClientId(); }

    @NonNull @Override public String getGameId() { return getConfig().getGameId(); }

    @NonNull @Override public String getServerURL(@NonNull ServerType serverType) { return getConfig().getServerURL(serverType); }

    @NonNull @Override public String getCompanyName() { return getConfig().getCompanyName(); }

    /**
     * The configured company name, or the given default when none is configured.
     */
    @NonNull
    public String getCompanyName(@NonNull String defaultCompanyName) {
        String companyName = getCompanyName();
        // An empty configured name counts as none: with no companyName meta-data,
        // getCompanyName("X") returns "X". Any non-empty value is returned as it is, including
        // whitespace.
        return companyName.isEmpty() ? defaultCompanyName : companyName;
    }

    @NonNull @Override public String getStoreType() { return getConfig().getStoreType(); }

    @NonNull @Override public String getAnalyticsServiceID() { return getConfig().getAnalyticsServiceID(); }

    @NonNull @Override public String getAnalyticsRegionHost() { return getConfig().getAnalyticsRegionHost(); }

    @NonNull @Override public String getBeanfunClientId() { return getConfig().getBeanfunClientId(); }

    @NonNull @Override public String getBeanfunGameName() { return getConfig().getBeanfunGameName(); }

    @NonNull @Override public String getNotificationGroupSummary() { return getConfig().getNotificationGroupSummary(); }

    @Override public boolean getNexonEventKeysDebugMode() { return getConfig().getNexonEventKeysDebugMode(); }

    @Override public boolean getNexonAccountWithdrawalEnabled() { return getConfig().getNexonAccountWithdrawalEnabled(); }

    @Override public boolean getLoginHistoryButtonRightAlignEnabled() { return getConfig().getLoginHistoryButtonRightAlignEnabled(); }

    @Override public boolean getGuestLoginAlertEnabled() { return getConfig().getGuestLoginAlertEnabled(); }

    @Override public boolean getFirebaseEnabled() { return getConfig().getFirebaseEnabled(); }

    @Override public boolean getCrashlyticsEnabled() { return getConfig().getCrashlyticsEnabled(); }

    @Override public boolean getDeleteUserOnInitialize() { return getConfig().getDeleteUserOnInitialize(); }

    @Nullable @Override public String[] getNxLogFieldFilterTypeExclude() { return getConfig().getNxLogFieldFilterTypeExclude(); }

    @Nullable @Override public String[] getNxLogFieldFilterTypeHashing() { return getConfig().getNxLogFieldFilterTypeHashing(); }

    @Nullable @Override public String[] getNxLogFieldFilterTypeMasking() { return getConfig().getNxLogFieldFilterTypeMasking(); }
}
