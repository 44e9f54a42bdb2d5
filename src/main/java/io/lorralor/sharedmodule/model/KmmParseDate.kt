package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.datetime.System
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A Parse date ({"__type": "Date", "iso": ...}); epoch is in seconds, 0 without an iso string.
 */
@Serializable
data class KmmParseDate(
    @SerialName("__type") val type: String? = "Date",
    val iso: String? = null
) {
    /**
     * parseToTimeStamp gives milliseconds and integer division drops the remainder, so 1500 ms
     * becomes 1. With no iso string the result is 0.
     */
    val epoch: Long get() = iso?.let { System.parseToTimeStamp(it) / 1000 } ?: 0L
}

/** A Parse file ({"__type": "File", "name": ..., "url": ...}). */
@Serializable
data class KmmParseFile(
    @SerialName("__type") val type: String? = "File",
    val name: String? = null,
    val url: String? = null
)
