package com.callalin.core_ktx.core.networking

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse

/**
 * The answer of an RPC sent with enqueue, on the main thread.
 */
interface NXPNetworkCallback<T : NXPResponse> {
    /**
     * Gets the parsed answer. Failures go to onFailure instead.
     */
    fun onSuccess(response: T)

    fun onFailure(error: NXPError)
}
