package com.callalin.core_ktx.core.utils

import com.callalin.core.requestpostman.constants.NXToyErrorCode

/**
 * INVALID_NETWORK also counts, alongside the three codes createConnectionError makes. Every other
 * code, including the HTTP status ones, answers false.
 */
object NXPNetworkUtil {
    /**
     * True for the codes of a request that got no answer (no network, lost connection, timeout).
     */
    @JvmStatic
    fun isNetworkError(errorCode: Int): Boolean =
        errorCode == NXToyErrorCode.NETWORK_UNAVAILABLE.code ||
            errorCode == NXToyErrorCode.NETWORK_CONNECTION_LOST.code ||
            errorCode == NXToyErrorCode.NETWORK_TIMEOUT.code ||
            errorCode == NXToyErrorCode.INVALID_NETWORK.code
}
