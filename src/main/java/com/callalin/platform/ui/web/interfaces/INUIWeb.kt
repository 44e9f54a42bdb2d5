/*
 * Declares a web component contract where show needs an Activity and load does not, and each
 * accepts either a URL string or a request object.
 */
package com.callalin.platform.ui.web.interfaces

import android.app.Activity
import com.callalin.platform.ui.web.NUIWebSettings
import com.callalin.platform.ui.web.NUIWebURLRequest

interface INUIWeb {
    var webSettings: NUIWebSettings

    fun show(activity: Activity, url: String)
    fun show(activity: Activity, request: NUIWebURLRequest)

    fun load(url: String)
    fun load(request: NUIWebURLRequest)

    fun goBack()
    fun canGoBack(): Boolean

    fun close()

    /**
     * Takes a plain Kotlin lambda, while page events go through NUIWebViewListener.
     */
    fun setCloseListener(closeListener: () -> Unit)
    fun setWebViewListener(webViewListener: NUIWebViewListener)
}
