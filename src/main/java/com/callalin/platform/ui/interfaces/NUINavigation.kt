package com.callalin.platform.ui.interfaces

import android.app.Fragment

/**
 * A dialog that stacks its pages (fragments) under a title bar with back and close buttons.
 */
interface NUINavigation {
    var backButtonVisibility: Int

    var navigationTitle: String

    fun back(sender: Fragment?)

    fun close(sender: Fragment?)

    /**
     * A page goes onto the back stack unless the caller passes false.
     */
    fun navigate(fragment: Fragment, addToBackStack: Boolean = true)
}
