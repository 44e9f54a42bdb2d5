package com.callalin.platform.ui.store

import com.callalin.platform.ui.store.billing.order.state.FailState
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransaction

/**
 * Runs an order's states in turn and tells its observers of each state reached. The first state
 * that fails ends the order in FailState; the observers are let go once the order ends.
 */
internal class NUIStoreBillingProcessor(private val transaction: NUIStoreMutableTransaction) {

    fun interface Observer {
        fun onStateChanged(state: NUIOrderState)
    }

    private val observers = mutableListOf<Observer>()

    fun addObserver(observer: Observer) {
        observers += observer
    }

    fun removeObservers(predicate: (Observer) -> Boolean) {
        observers.removeAll(predicate)
    }

    /**
     * If the states are [A, B, C] and B throws, observers see A and then FailState, and C never
     * runs.
     */
    suspend fun process(states: List<NUIOrderState>): NUIStoreTransaction {
        try {
            for (state in states) {
                state.process()
                // A state is reached only after its process returns.
                reach(state)
            }
        } catch (error: NUIStoreError) {
            // The error is set before FailState processes the transaction.
            transaction.error = error
            reach(FailState(transaction).also { it.process() })
        }
        // Observers are let go after success and after a NUIStoreError alike.
        removeObservers(RemoveAllObserverPredicate)
        return transaction.toTransaction()
    }

    private fun reach(state: NUIOrderState) {
        // The status is set before observers hear of the state, so they read it already updated.
        transaction.status = state.status
        observers.forEach { it.onStateChanged(state) }
    }
}
