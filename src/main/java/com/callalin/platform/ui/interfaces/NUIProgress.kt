package com.callalin.platform.ui.interfaces

/**
 * A screen that shows a progress indicator while it waits.
 */
interface NUIProgress {
    fun showProgress()

    fun hideProgress()

    /**
     * Should agree with showProgress and hideProgress: true after a show, false after a hide.
     */
    fun isShowingProgress(): Boolean
}
