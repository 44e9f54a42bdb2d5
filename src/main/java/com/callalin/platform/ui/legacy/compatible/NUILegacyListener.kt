package com.callalin.platform.ui.legacy.compatible

import com.callalin.core.requestpostman.result.NXToyResult

/**
 * The old result callback of the terms and policy screens: one result, its error code 0 on
 * success.
 */
fun interface NUILegacyListener {
    /**
     * A fun interface, so Kotlin callers can pass a lambda. Success is an error code of 0.
     */
    fun onResult(result: NXToyResult)
}
