/*
 * Deserializes a response whose result field holds an untyped JSON object or null.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class ParseCloudCallObjectResponse(
    val result: JsonObject?,
)
