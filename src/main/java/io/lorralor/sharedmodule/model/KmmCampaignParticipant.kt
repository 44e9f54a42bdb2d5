/*
 * Holds one participant's record in a campaign as a serializable model whose constructor
 * properties are all nullable or defaulted, so partial input still decodes. The status text drives
 * the derived suspension flag. The hand-written equals and hashCode cover the same 21 constructor
 * properties, so equal instances always hash alike.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * With kotlinx.serialization, a key missing from the input takes the default shown here, so an
 * empty object yields a participant with canSeeProject and isValid true and isPaid false.
 */
@Serializable
data class KmmCampaignParticipant(
    val user: KmmUser? = null,
    val screenName: String? = null,
    val campaign: KmmCampaign? = null,
    val status: String? = null,
    val canSeeProject: Boolean = true,
    val announcementChecked: List<String>? = null,
    val surveyCompleted: List<String>? = null,
    val testUserCode: String? = null,
    val isValid: Boolean = true,
    val isPaid: Boolean = false,

    val isInternalTester: Boolean = false,
    val removedFromCampaign: Boolean = false,

    val features: List<String>? = null,
    val tags: List<String>? = null,
    val forumNickName: String? = null,
    val forumEmoji: String? = null,

    val signature: KmmSignature? = null,
    val janusRoomMobileUx: KmmJanusRoom? = null,
    val completedOptionalTasks: List<_CompletedTask>? = null,
    val completedRequiredTasks: List<_CompletedTask>? = null,
    val pin: String? = null,

): KmmParseObject() {
    /**
     * Has no backing field, so it is computed on each read and is not serialized; the match is
     * exact and case-sensitive, so a null status or "Suspended" gives false.
     */
    val isSuspended: Boolean
        get() = status == "suspended"

    /**
     * Compares only the properties declared in this constructor, in order, and returns at the
     * first difference; nothing from KmmParseObject is consulted.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is KmmCampaignParticipant) return false

        if (user != other.user) return false
        if (screenName != other.screenName) return false
        if (campaign != other.campaign) return false
        if (status != other.status) return false
        if (canSeeProject != other.canSeeProject) return false
        // List properties are equal only with the same elements in the same order, and null
        // differs from an empty list.
        if (announcementChecked != other.announcementChecked) return false
        if (surveyCompleted != other.surveyCompleted) return false
        if (testUserCode != other.testUserCode) return false
        if (isValid != other.isValid) return false
        if (isPaid != other.isPaid) return false
        if (isInternalTester != other.isInternalTester) return false
        if (removedFromCampaign != other.removedFromCampaign) return false
        if (features != other.features) return false
        if (tags != other.tags) return false
        if (forumNickName != other.forumNickName) return false
        if (forumEmoji != other.forumEmoji) return false
        if (signature != other.signature) return false
        if (janusRoomMobileUx != other.janusRoomMobileUx) return false
        if (completedOptionalTasks != other.completedOptionalTasks) return false
        if (completedRequiredTasks != other.completedRequiredTasks) return false
        if (pin != other.pin) return false

        return true
    }

    /**
     * Folds each property in the same order as equals, multiplying by 31 and letting Int
     * arithmetic wrap on overflow; a null property adds 0, so with user null the value starts at 0
     * and after screenName equals screenName's hash.
     */
    override fun hashCode(): Int {
        var result = user?.hashCode() ?: 0
        result = 31 * result + (screenName?.hashCode() ?: 0)
        result = 31 * result + (campaign?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + canSeeProject.hashCode()
        result = 31 * result + (announcementChecked?.hashCode() ?: 0)
        result = 31 * result + (surveyCompleted?.hashCode() ?: 0)
        result = 31 * result + (testUserCode?.hashCode() ?: 0)
        result = 31 * result + isValid.hashCode()
        result = 31 * result + isPaid.hashCode()
        result = 31 * result + isInternalTester.hashCode()
        result = 31 * result + removedFromCampaign.hashCode()
        result = 31 * result + (features?.hashCode() ?: 0)
        result = 31 * result + (tags?.hashCode() ?: 0)
        result = 31 * result + (forumNickName?.hashCode() ?: 0)
        result = 31 * result + (forumEmoji?.hashCode() ?: 0)
        result = 31 * result + (signature?.hashCode() ?: 0)
        result = 31 * result + (janusRoomMobileUx?.hashCode() ?: 0)
        result = 31 * result + (completedOptionalTasks?.hashCode() ?: 0)
        result = 31 * result + (completedRequiredTasks?.hashCode() ?: 0)
        result = 31 * result + (pin?.hashCode() ?: 0)
        return result
    }
}
