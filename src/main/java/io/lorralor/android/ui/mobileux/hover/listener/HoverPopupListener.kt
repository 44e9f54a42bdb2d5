/*
 * Callbacks for hover popup actions on tasks and the session.
 */
package io.lorralor.android.ui.mobileux.hover.listener

interface HoverPopupListener {
    fun startTask()
    fun stopMobileUX()
    fun openApp()
    fun finishTask()
    fun finish()
}
