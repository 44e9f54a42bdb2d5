/*
 * Serializable progress record tagged by a kind, with every count kept as a string rather than a
 * number.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class ProjectProgress(
    val text: String,
    val kind: ProjectProgressKind,
    val completedToday: String,
    val completedTotal: String,
    val required: String
)
