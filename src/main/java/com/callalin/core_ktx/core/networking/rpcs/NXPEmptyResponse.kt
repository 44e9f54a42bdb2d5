package com.callalin.core_ktx.core.networking.rpcs

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse

/**
 * The answer of an RPC whose success has no body.
 */
class NXPEmptyResponse : NXPResponse
