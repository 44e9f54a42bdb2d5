/*
 * An observer predicate that returns true for every observer, so it matches all observers.
 */
package com.callalin.platform.ui.store

internal object RemoveAllObserverPredicate : (NUIStoreBillingProcessor.Observer) -> Boolean {
    override fun invoke(observer: NUIStoreBillingProcessor.Observer): Boolean {
        return true
    }
}
