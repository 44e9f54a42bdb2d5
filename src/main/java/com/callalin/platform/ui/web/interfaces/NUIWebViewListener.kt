/*
 * Public callback contract for load start, load finish and errors, where every argument is
 * nullable.
 */
package com.callalin.platform.ui.web.interfaces

import com.callalin.platform.ui.model.NUIError

interface NUIWebViewListener {
    fun onStartedLoading(url: String?)
    fun onFinishedLoading(url: String?)
    fun onReceivedError(result: NUIError?)
}
