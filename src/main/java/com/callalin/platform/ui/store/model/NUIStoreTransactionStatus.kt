package com.callalin.platform.ui.store.model

/**
 * How far an order got: each state of the order, in order, then PaymentCompleted once the
 * purchase is verified and consumed; Finished when the stamp is finished; Failed.
 */
enum class NUIStoreTransactionStatus {
    /**
     * A restore skips ProductInfoChecked, QuantityChecked and Paid, since it runs no such states.
     */
    Ready,
    ProductInfoChecked,
    QuantityChecked,
    Issued,
    Paid,
    Purchased,
    PaymentCompleted,
    Finished,
    Failed,
}
