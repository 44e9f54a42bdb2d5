/*
 * A cloud call's reply, with its result kept as an untyped JsonArray.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray

@Serializable
data class ParseCloudCallArrayResponse(
    val result: JsonArray?,
)
