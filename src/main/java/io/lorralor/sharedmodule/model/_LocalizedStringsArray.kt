package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/** Per-language string lists (labels, prefixes, suffixes of a rule). */
@Serializable
data class _LocalizedStringsArray(
    val en: List<String>? = null,
    val ko: List<String>? = null,
    val ja: List<String>? = null,
    val zh: List<String>? = null,
    val es: List<String>? = null
)
