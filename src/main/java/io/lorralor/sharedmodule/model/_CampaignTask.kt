/*
 * Serializable grouping of required and optional task lists, both nullable and defaulting to null.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class _CampaignTask(
    val required: List<_CampaignTaskDetail>? = null,
    val optional: List<_CampaignTaskDetail>? = null
) {
}
