package com.callalin.platform.ui.web.interfaces

/**
 * The end of a file choice: the chosen file's URI as text, or null when nothing was chosen.
 */
fun interface NUIFileChooserListener {
    /**
     * Null also when the chooser is cancelled.
     */
    fun onReceiveResult(result: String?)
}
