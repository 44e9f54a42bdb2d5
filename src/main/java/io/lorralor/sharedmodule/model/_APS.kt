package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/** The "aps" block of a push payload. */
@Serializable
data class _APS(
    val alert: String? = null,
    val badge: Int = 0
)
