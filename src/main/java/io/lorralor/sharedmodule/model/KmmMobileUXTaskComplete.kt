/*
 * Serializable record of task completion: transcriptions, completed task ids, a per-id status map
 * and an end flag.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding accepts input that omits any of them.
 */
@Serializable
data class KmmMobileUXTaskComplete (
    val transcriptions : List<_MobileUXTranscription>? = null,
    val mobileUx : KmmMobileUX? = null,

    val completedTaskIds : List<String>? = null,
    val isMobileUxEnd : Boolean = false,
    val participant : KmmCampaignParticipant? = null,

    val taskStatus: Map<String, Boolean>? = null
) : KmmParseObject()
