/*
 * Holds one task application's qualification flag and its optional related objects, and gives it
 * value semantics: equality, hashing and text form all use the same six constructor values, while
 * no state from KmmParseObject takes part.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
class KmmTaskApplication(
    val isQualified: Boolean = false,
    private val user: KmmUser? = null,
    private val campaign: KmmCampaign? = null,
    private val deviceType: String? = null,
    val campaignGig: KmmCampaignGig? = null,
    val campaignParticipant: KmmCampaignParticipant? = null
): KmmParseObject() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The is-check also accepts subclasses, and each nested object is compared with its own
        // equals, so two nulls count as equal.
        if (other !is KmmTaskApplication) return false

        if (isQualified != other.isQualified) return false
        if (user != other.user) return false
        if (campaign != other.campaign) return false
        if (deviceType != other.deviceType) return false
        if (campaignGig != other.campaignGig) return false
        if (campaignParticipant != other.campaignParticipant) return false

        return true
    }

    override fun hashCode(): Int {
        var result = isQualified.hashCode()
        // A null value adds 0, which keeps the hash consistent with equals when both sides hold
        // null.
        result = 31 * result + (user?.hashCode() ?: 0)
        result = 31 * result + (campaign?.hashCode() ?: 0)
        result = 31 * result + (deviceType?.hashCode() ?: 0)
        result = 31 * result + (campaignGig?.hashCode() ?: 0)
        result = 31 * result + (campaignParticipant?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // This also prints the private fields, each through its own toString.
        return "KmmTaskApplication(isQualified=$isQualified, user=$user, campaign=$campaign, deviceType=$deviceType, campaignGig=$campaignGig, campaignParticipant=$campaignParticipant)"
    }


}
