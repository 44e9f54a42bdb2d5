package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core_ktx.core.utils.NXPJsonUtil

/**
 * An RPC answer, read from JSON.
 */
interface NXPResponse {
    fun toJsonString(prettyPrint: Boolean = false): String = NXPJsonUtil.toJsonString(this, prettyPrint)
}
