/*
 * Deserializes a response whose result field holds a plain string or null.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class ParseCloudCallStringResponse(
    val result: String?,
)
