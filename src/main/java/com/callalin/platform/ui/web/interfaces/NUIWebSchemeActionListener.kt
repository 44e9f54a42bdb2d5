package com.callalin.platform.ui.web.interfaces

/**
 * Called when the page navigates to a URL that starts with a registered scheme; schemeData is the
 * part after "?".
 */
fun interface NUIWebSchemeActionListener {
    /**
     * scheme is the registered scheme that the URL matched.
     */
    fun actionPerformed(scheme: String, schemeData: String)
}
