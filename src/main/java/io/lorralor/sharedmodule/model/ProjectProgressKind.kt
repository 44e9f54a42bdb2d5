/*
 * Each constant maps through SerialName to its camelCase JSON value, so renaming a constant leaves
 * the wire format unchanged.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class ProjectProgressKind {
    @SerialName("notStarted")
    NOT_STARTED,

    @SerialName("nonAppTest")
    NON_APPTEST,

    @SerialName("daily")
    DAILY,

    @SerialName("total")
    TOTAL
}
