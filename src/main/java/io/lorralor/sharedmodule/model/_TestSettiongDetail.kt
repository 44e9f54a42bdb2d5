/*
 * Serializable pair of type and url strings; each is null when absent from the input.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class _TestSettiongDetail (
    val type: String? = null,
    val url: String? = null
)
