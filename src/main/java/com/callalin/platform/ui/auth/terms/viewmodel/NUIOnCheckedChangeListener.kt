package com.callalin.platform.ui.auth.terms.viewmodel

/**
 * Hears a terms item's check change. HIGH listeners (the item's sub terms) hear it before LOW
 * ones (the view model, which then recounts the required terms).
 */
interface NUIOnCheckedChangeListener {
    /**
     * Declaration order is hearing order, so HIGH comes first.
     */
    enum class Priority { HIGH, LOW }

    fun onCheckedChanged(item: NUIObservableTermsItem, isChecked: Boolean)
}
