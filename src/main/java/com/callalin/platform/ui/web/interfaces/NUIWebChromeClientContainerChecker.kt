/*
 * Internal single-method contract returning a Boolean from didDismiss.
 */
package com.callalin.platform.ui.web.interfaces

internal interface NUIWebChromeClientContainerChecker {
    fun didDismiss(): Boolean
}
