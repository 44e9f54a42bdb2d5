/*
 * Serializable completed-task record; absent fields decode as null, or 0 for date.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class _CompletedTask (
    private val type: String? = null,
    private val date: Long = 0L,
    private val fromUser: String? = null,
)
