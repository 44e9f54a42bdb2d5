/*
 * Internal contract where createWindow returns an NUIWebView and closeWindow takes and returns
 * nothing.
 */
package com.callalin.platform.ui.web.interfaces

import com.callalin.platform.ui.web.NUIWebView

internal interface NUIWebChromeClientDelegate {
    fun createWindow(): NUIWebView
    fun closeWindow()
}
