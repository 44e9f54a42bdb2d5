package io.lorralor.sdk.sectionsurvey.custom

/**
 * Soft keyboard visibility for the survey cells: MTKSectionSurveyActivity reports it from its
 * layout listener, the text cells listen and drop focus when the keyboard goes away. Listeners hear
 * only changes, since the layout listener reports on every layout pass.
 */
object MTKKeyboardAppearance {
    /**
     * Listeners are never removed one by one; clearListeners() drops them all.
     */
    private val listeners = mutableListOf<(Boolean) -> Unit>()
    /**
     * Null until the first report, so that first report always reaches the listeners;
     * clearListeners() sets it back to null.
     */
    private var isShown: Boolean? = null

    fun addListener(listener: (Boolean) -> Unit) {
        listeners.add(listener)
    }

    fun onShow(show: Boolean) {
        if (isShown == show) return
        isShown = show
        // Iterates a copy, so a listener may add another listener while being called.
        listeners.toList().forEach { it(show) }
    }

    fun clearListeners() {
        listeners.clear()
        isShown = null
    }
}
