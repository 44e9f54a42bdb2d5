/*
 * Serializable configuration holder; every field has a default, so decoding input that leaves out
 * any key still succeeds.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * A missing forceNEXONLogin decodes as true, and a missing limitedAndroidDevices as an empty list.
 */
@Serializable
data class KmmConfig(
    val localizedLocale: List<String>? = null,
    private val currencyLocale: Map<String, String>? = null,
    private val defaultLocale: String? = null,
    private val currentProfilePack: String? = null,
    private val defaultRequiredProfilePacks: List<String>? = null,
    val forceNEXONLogin: Boolean = true,
    val limitedAndroidDevices: List<String> = emptyList(),
)
