package com.callalin.core_ktx.core.utils

/**
 * Sends a log line of a type to the SDK's log pipeline (NXLog).
 */
interface NXPNXLogDelegate {
    /**
     * Each call sends one line, with logType naming its kind.
     */
    fun sendNXLog(logType: String, message: String)
}
