/*
 * Holds one project's status as a kotlinx-serializable record.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Only progress lacks a default, so decoding fails without it.
 */
@Serializable
data class ProjectStatusObject(
    private val accumulatedDuration: Long = 0L,
    val colorCode: Int = -1,
    private val statusStringObject: _StatusStringObject? = null,
    val unlockedSurvey: List<String>? = null,
    val progress: ProjectProgress
)
