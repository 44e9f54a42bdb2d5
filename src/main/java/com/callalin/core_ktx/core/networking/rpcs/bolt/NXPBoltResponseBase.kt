package com.callalin.core_ktx.core.networking.rpcs.bolt

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse

/**
 * Base of the account server's answers: its own error fields beside the result.
 */
open class NXPBoltResponseBase(
    val errorCode: Int = 0,
    val errorText: String = "",
    val errorDetail: String = "",
) : NXPResponse
