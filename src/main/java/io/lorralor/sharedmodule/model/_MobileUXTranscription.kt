package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * One transcript segment: its text with start and end offsets, any of them nullable.
 */
@Serializable
data class _MobileUXTranscription(
    val text: String? = null,
    val start: Double? = null,
    val end: Double? = null
)
