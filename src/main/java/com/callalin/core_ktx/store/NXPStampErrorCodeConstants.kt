package com.callalin.core_ktx.store

/**
 * Error codes of the stamp server's answers that the store acts on.
 */
enum class NXPStampErrorCodeConstants(val rawValue: Int) {
    /**
     * Server codes are 7001–7004; the SDK's own store errors start at 7101.
     */
    AlreadyConsumedReceipt(7001),
    PurchaseCanceled(7002),
    InvalidTransactionFlow(7003),
    ExceedLimitPurchase(7004),
}
