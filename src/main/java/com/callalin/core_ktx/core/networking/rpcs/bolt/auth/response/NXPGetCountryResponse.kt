package com.callalin.core_ktx.core.networking.rpcs.bolt.auth.response

import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltResponseBase

/**
 * The country the account server places the device in (from its carrier codes and address).
 */
class NXPGetCountryResponse(val result: Result? = null) : NXPBoltResponseBase() {
    /**
     * result is null when the answer lacks it. country is empty when absent.
     */
    data class Result(val country: String = "")
}
