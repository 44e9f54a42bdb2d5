/*
 * Serializable rule record whose fields are private; absent fields decode to null, 0 and 1.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class _TriggerRule(
    private val type: String? = null,
    private val activationTime: Int = 0,
    private val activationSession: Int = 1
)
