package com.callalin.platform.ui.store.billing.order.state.interfaces

import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus

/**
 * One step of an order. [process] throws an NUIStoreError when the step fails; otherwise the
 * transaction has reached [status].
 */
internal interface NUIOrderState {
    /**
     * The same object for every state of one order, so each state reads what earlier ones wrote,
     * such as stampId before the payment.
     */
    val transaction: NUIStoreMutableTransaction
    val status: NUIStoreTransactionStatus

    /** The step's name for the logs: the class name without "State". */
    val stateName: String
        get() = javaClass.simpleName.removeSuffix("State")

    suspend fun process()
}
