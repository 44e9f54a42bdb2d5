/*
 * Serializable task extending KmmParseObject that pairs an invitation URL, gig and user, each
 * defaulting to null.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmSharedTask(
        val invitationURL: String? = null,
        val gig: KmmCampaignGig? = null,
        val user: KmmUser? = null
) : KmmParseObject() {

}
