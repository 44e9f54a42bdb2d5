package com.callalin.platform.ui.interfaces

import android.view.View

/**
 * A screen whose progress indicator is the view it holds: showing progress shows that view.
 */
interface NUIProgressView<T : View> {
    val progressView: T

    fun showProgress() {
        progressView.visibility = View.VISIBLE
    }

    fun hideProgress() {
        // GONE rather than INVISIBLE, so the hidden view takes no layout space.
        progressView.visibility = View.GONE
    }

    /**
     * Only VISIBLE counts, so an INVISIBLE view reads as not showing.
     */
    fun isShowingProgress(): Boolean = progressView.visibility == View.VISIBLE
}
