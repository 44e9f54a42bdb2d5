/*
 * Lists Google store error kinds with fixed integer codes starting at 100300, each kept in
 * rawValue.
 */
package com.callalin.platform.ui.store

internal enum class NUIGoogleStoreErrorCodeConstants(val rawValue: Int) {
    UnknownError(100300),
    ServiceUnavailable(100301),
    BillingUnavailable(100302),
    ItemUnavailable(100303),
    DeveloperError(100304),
    Error(100305),
    NetworkError(100306),
    FeatureNotSupported(100313),
    ServiceDisconnected(100314),
    PurchasePendingTransaction(100315)
}
