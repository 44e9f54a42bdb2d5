/*
 * Carries session timing requirements for kotlinx serialization; every field has a default, so any
 * key may be absent when decoding.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class _RequiredSessionInfo(
    val startTime: Long = 0,
    val endTime: Long = 0,
    val sessionCheckType: String? = null,
    val requireTotalTime: String? = null,
    val requiredDailyTime: List<Map<String, String>>? = null,
)
