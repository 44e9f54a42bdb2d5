package com.callalin.core_ktx.core.networking.rpcs.inface.gtable.response

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse

/**
 * The service's entry in the game table: the ids other services know the game by.
 */
data class NXPGtableResponse(
    val eve_gameinfo_id: String? = null,
) : NXPResponse
