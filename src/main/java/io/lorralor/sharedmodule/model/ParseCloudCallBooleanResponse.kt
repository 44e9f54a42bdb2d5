/*
 * A cloud call's reply whose result is a Boolean or null.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class ParseCloudCallBooleanResponse(
    val result: Boolean?,
)
