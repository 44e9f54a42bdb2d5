package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.datetime.System
import kotlinx.serialization.Serializable

/**
 * Base of the Parse models: the object's id, class and ISO dates as the server sends them.
 */
@Serializable
open class KmmParseObject(
    val objectId: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val className: String? = null
) {
    /** Seconds since the epoch; 0 when the date is missing. */
    val epochCreated: Long get() = createdAt?.let { System.parseToTimeStamp(it) / 1000 } ?: 0L
    /**
     * Same rule as epochCreated: 2999 ms becomes 2 seconds, and a missing updatedAt reads as 0.
     */
    val epochUpdated: Long get() = updatedAt?.let { System.parseToTimeStamp(it) / 1000 } ?: 0L
}
