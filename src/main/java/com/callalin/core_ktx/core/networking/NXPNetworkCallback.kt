package com.callalin.core_ktx.core.networking

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse

/**
 * The answer of an RPC sent with enqueue, on the main thread.
 */
abstract class NXPNetworkCallback<T : NXPResponse> {
    abstract fun onSuccess(response: T)

    abstract fun onFailure(error: NXPError)
}
