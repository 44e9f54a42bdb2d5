/*
 * Serializable chat session model that holds participants, campaign, interview request and
 * last-chat state. Its two update methods copy chosen fields from a newer session into this
 * instance and then hand this instance to KmmThinkerDataManager. Campaign names come from the
 * campaign's localizedName, or else from the manager's lookup by objectId.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import kotlinx.serialization.Serializable

@Serializable
data class KmmChatSession (
    private val business: KmmUser? = null,
    private val customer: KmmUser? = null,
    val campaign: KmmCampaign? = null,
    private val businessLastCheck: KmmParseDate? = null,
    private val customerLastCheck: KmmParseDate? = null,
    var lastChatDate: KmmParseDate? = null,
    var lastChatObject: KmmChatObject? = null,
    private val focusGroup: KmmInterviewRequest? = null,
    var lastChatCheck: MutableMap<String, Long>? = null,
    val customers: MutableList<String>? = null,
    val businesses: MutableList<String>? = null,
    val type: String? = null,
    private val interviewRequest: KmmInterviewRequest? = null,
): KmmParseObject() {
    /**
     * All three last-chat fields are overwritten from newObject, even with nulls. A null newObject
     * copies nothing, but the session is still passed to the manager.
     */
    fun updateLastChatObject(newObject: KmmChatSession?): KmmChatSession {
        newObject?.let {
            lastChatObject = newObject.lastChatObject
            lastChatDate = newObject.lastChatDate
            lastChatCheck = newObject.lastChatCheck
        }
        KmmThinkerDataManager.updateChatSessionsWithNewObject(this)
        return this
    }

    /**
     * Only a non-null lastChatCheck is taken, so an existing map is never cleared by this call.
     */
    fun updateLastChatCheckOnly(newObject: KmmChatSession?): KmmChatSession {
        newObject?.let {
            if(newObject.lastChatCheck != null) {
                lastChatCheck = newObject.lastChatCheck
            }
        }

        KmmThinkerDataManager.updateChatSessionsWithNewObject(this)

        return this
    }

    fun getCampaignName(): String? {
        if (this.campaign != null) {
            // The name stored on the campaign wins over the manager lookup.
            val campaignName = this.campaign.localizedName ?: KmmThinkerDataManager.getCampaign(this.campaign?.objectId)?.localizedName
            if (campaignName != null) {
                return campaignName
            }
        }
        // Falls back to the interview request's campaign when the own campaign has no name
        val requestCampaign = this.interviewRequest?.campaign
        if (requestCampaign != null) {
            return requestCampaign.localizedName ?: KmmThinkerDataManager.getCampaign(requestCampaign.objectId)?.localizedName
        }

        // Reached when neither campaign yields a name.
        return null
    }
}
