package com.callalin.platform.ui.web

import com.callalin.platform.ui.web.interfaces.NUIWebSchemeActionListener

/**
 * What a web dialog shows: the page, how it is loaded (headers, post body, event headers, sign-in
 * SSO), its title bar, and the schemes and completion URL that end the flow.
 */
class NUIWebInfo @JvmOverloads constructor(
    var url: String?,
    var isLoadedWithError: Boolean = false
) {
    var title: String? = null
    var hasTitleBar: Boolean = true
    var isEventWeb: Boolean = false
    var headers: MutableMap<String, String>? = null
    var postData: String? = null
    var inSignSSO: Boolean = false
    var completionUrl: String? = null
    var isBackButtonHidden: Boolean = false
    val schemeActions: MutableMap<String, NUISchemeAction> = mutableMapOf()

    /**
     * One action per scheme; adding the same scheme again replaces the earlier action.
     */
    fun addSchemeAction(scheme: String, listener: NUIWebSchemeActionListener) {
        schemeActions[scheme] = NUISchemeAction(scheme, listener)
    }
}
