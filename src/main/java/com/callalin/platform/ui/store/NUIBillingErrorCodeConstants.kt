/*
 * Enumerates billing-flow error kinds, each carrying a fixed integer rawValue from 100100 to
 * 100110.
 */
package com.callalin.platform.ui.store

/**
 * Codes sit in the 1001xx block, which sets them apart from the other store code blocks.
 */
internal enum class NUIBillingErrorCodeConstants(val rawValue: Int) {
    InvalidTransactionState(100100),
    ParameterInvalid(100101),
    UnknownOrderState(100103),
    InvalidFailState(100104),
    RestoreDeliveryError(100105),
    RestorePartialDeliveryError(100106),
    RestoreEmptyTransactions(100107),
    PaymentDeliveryError(100108),
    PreorderNoReward(100109),
    PreorderRewardDeliveryError(100110)
}
