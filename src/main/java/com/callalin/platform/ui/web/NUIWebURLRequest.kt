package com.callalin.platform.ui.web

import com.callalin.platform.ui.web.interfaces.NUIWebSchemeActionListener

/**
 * One page load: the URL, its extra request headers, the schemes the page may call back with,
 * the links that open outside (webLinkURLs) and, when given, the only links that stay inside
 * (inAppWebLinkURLs).
 */
class NUIWebURLRequest(val url: String) {
    /**
     * Null loads with no extra headers.
     */
    var requestHeader: Map<String, String>? = null
    val schemeActions: MutableMap<String, NUISchemeAction> = mutableMapOf()
    var webLinkURLs: List<String> = emptyList()
    var inAppWebLinkURLs: List<String> = emptyList()

    /**
     * One action per scheme; setting it again replaces it.
     */
    fun setSchemeAction(scheme: String, listener: NUIWebSchemeActionListener) {
        schemeActions[scheme] = NUISchemeAction(scheme, listener)
    }
}
