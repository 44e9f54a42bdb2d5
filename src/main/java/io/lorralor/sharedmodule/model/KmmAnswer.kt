/*
 * Serializable record pairing a question id with its answer strings, both defaulting to null.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmAnswer(
    private var questionId: String? = null,
    private var answers: List<String>? = null
)
