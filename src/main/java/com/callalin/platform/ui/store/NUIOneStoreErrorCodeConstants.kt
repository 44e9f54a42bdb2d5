/*
 * Lists ONE store error kinds, each with a fixed integer rawValue running consecutively from
 * 100500 to 100522.
 */
package com.callalin.platform.ui.store

/**
 * These codes sit in the 1005xx block, apart from the 1003xx Google and 1006xx Samsung blocks, so
 * a rawValue identifies its store.
 */
internal enum class NUIOneStoreErrorCodeConstants(val rawValue: Int) {
    UnknownError(100500),
    ServiceUnavailable(100501),
    BillingUnavailable(100502),
    ItemUnavailable(100503),
    DeveloperError(100504),
    Error(100505),
    PurchaseFailed(100506),
    NeedLogin(100507),
    NeedUpdate(100508),
    SecurityError(100509),
    BlockedApp(100510),
    NotSupportSandbox(100511),
    DataParsing(100512),
    SignatureVerification(100513),
    IllegalArgument(100514),
    UndefinedCode(100515),
    SignatureNotValidation(100516),
    PaymentModuleUpdateOrInstallFailed(100517),
    ServiceDisconnected(100518),
    FeatureNotSupported(100519),
    ServiceTimeout(100520),
    ClientNotEnabled(100521),
    EmergencyError(100522)
}
