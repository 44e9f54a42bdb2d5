package com.callalin.platform.ui.interfaces

import android.view.View

/**
 * A screen whose progress indicator is the view it holds.
 */
interface NUIProgressView<T : View> {
    val progressView: T
}
