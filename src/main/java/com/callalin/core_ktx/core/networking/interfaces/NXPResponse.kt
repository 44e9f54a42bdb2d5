package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core_ktx.core.utils.NXPJsonUtil

/**
 * An RPC answer, read from JSON.
 */
interface NXPResponse {
    fun toJsonString(): String = toJsonString(false)

    fun toJsonString(prettyPrint: Boolean): String = NXPJsonUtil.toJsonString(this, prettyPrint)
}

/**
 * An answer that keeps the JSON it was read from, all of it, and gives that back as its JSON (for
 * the screens' own models of it).
 */
abstract class NXPRawJsonResponse : NXPResponse {
    /**
     * Gson skips transient fields, so the fallback output never embeds rawJson.
     */
    @Transient
    internal var rawJson: String? = null

    /**
     * Without prettyPrint, the received text goes back as it is, keys this class lacks included.
     */
    override fun toJsonString(prettyPrint: Boolean): String =
        rawJson?.let { if (prettyPrint) NXPJsonUtil.toJsonString(NXPJsonUtil.fromJsonString(it), true) else it }
            ?: NXPJsonUtil.toJsonString(this, prettyPrint)
}
