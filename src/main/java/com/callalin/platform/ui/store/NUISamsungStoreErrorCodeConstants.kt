/*
 * Lists Samsung store error kinds with consecutive integer codes from 100600 to 100611, kept in
 * rawValue.
 */
package com.callalin.platform.ui.store

/**
 * Entry order follows ascending code order, one step per entry.
 */
internal enum class NUISamsungStoreErrorCodeConstants(val rawValue: Int) {
    UnknownError(100600),
    ServiceUnavailable(100601),
    BillingUnavailable(100602),
    ItemUnavailable(100603),
    DeveloperError(100604),
    InitializationError(100605),
    NotSupportCountry(100606),
    NetworkError(100607),
    BlockedSuspiciousTransaction(100608),
    CertificationFailed(100609),
    UnexpectedError(100610),
    DisagreeRuntimePermission(100611)
}
