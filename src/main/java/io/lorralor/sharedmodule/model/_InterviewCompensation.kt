/*
 * Compensation amount with currency; missing fields decode as 0f and null.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class _InterviewCompensation(
    val currency: String? = null,
    val compensation: Float = 0f
)
