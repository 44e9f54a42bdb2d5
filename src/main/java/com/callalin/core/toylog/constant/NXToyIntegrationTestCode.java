package com.callalin.core.toylog.constant;

/**
 * Marks the log lines that an integration check looks for (ToyLog.it).
 */
public enum NXToyIntegrationTestCode {
    InitializeCallback,
    CachedResult,
    Maintenance,
    AlertGuestAccount,
    UseNGSM,
    UseTPA
}
