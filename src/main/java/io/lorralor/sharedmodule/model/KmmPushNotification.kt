/*
 * Models a push notification payload decoded with kotlinx.serialization, turning its raw type
 * string into a PushNotificationType during construction. It also replaces the top-level alert and
 * badge with values from the nested aps object when that object supplies them. Callers route the
 * notification using pushType, getAlert, getBadge and the public ids, and filter it by role with
 * roleMatched. Equality, hashing and toString all use the 18 constructor fields but never the
 * derived pushType or noDestination.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
class KmmPushNotification(
    private val type: String? = null,
    private val aps: _APS? = null,
    val chatSessionId: String? = null,
    val gigId: String? = null,
    val campaignId: String? = null,
    val interviewId: String? = null,
    val inviteSettingId: String? = null,
    private val campaignItemId: String? = null,
    private val mobileuxId: String? = null,
    private val surveyPackId: String? = null,
    val postId: String? = null,
    val commentId: String? = null,
    private val whoAmI: String? = null,
    private val uid: String? = null,
    private val fromUserId: String? = null,
    val title: String? = null,
    private var alert: String? = null,
    private var badge: Int = 0
) {
    /**
     * Stays null when type is null or not listed in the init block, and only the init block sets
     * it because the setter is private.
     */
    var pushType: PushNotificationType? = null
        private set
    /**
     * Becomes true for any unmatched type, for example "promo" or a missing type.
     */
    private var noDestination = false

    // Derives the push type from the raw type and takes alert and badge from aps when present
    init {
        // The matching is exact and case-sensitive, and two names differ from their enum:
        // "campaign" gives PROJECT and "request" gives INTERVIEW.
        when (this.type) {
            "suspend" -> pushType = PushNotificationType.SUSPEND
            "survey" -> pushType = PushNotificationType.SURVEY
            "mobileux" -> pushType = PushNotificationType.MOBILE_UX
            "campaign" -> pushType = PushNotificationType.PROJECT
            "gig" -> pushType = PushNotificationType.GIG
            "chat" -> pushType = PushNotificationType.CHAT
            "forum" -> pushType = PushNotificationType.FORUM
            "announcement" -> pushType = PushNotificationType.ANNOUNCEMENT
            "request" -> pushType = PushNotificationType.INTERVIEW
            else -> noDestination = true

        }

        // The aps alert replaces the top-level alert only when it is non-null.
        this.aps?.alert?.let {
            alert = it
        }
        // The badge, however, is replaced whenever aps exists, so a top-level badge of 5 with an
        // aps badge of 0 ends as 0.
        this.aps?.let {
            badge = it.badge
        }
    }

    fun getAlert(): String? = alert

    fun getBadge(): Int = badge

    /**
     * Returns true for a null or empty whoAmI and for exactly "customer", so "Customer" returns
     * false.
     */
    fun roleMatched(): Boolean {
        // role check
        return this.whoAmI.isNullOrEmpty() || this.whoAmI == "customer"
    }

    /**
     * Compares alert and badge after the init overrides, so two payloads that differ only in
     * top-level alert but share the same aps alert are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is KmmPushNotification) return false
        if (type != other.type) return false
        if (aps != other.aps) return false
        if (chatSessionId != other.chatSessionId) return false
        if (gigId != other.gigId) return false
        if (campaignId != other.campaignId) return false
        if (interviewId != other.interviewId) return false
        if (inviteSettingId != other.inviteSettingId) return false
        if (campaignItemId != other.campaignItemId) return false
        if (mobileuxId != other.mobileuxId) return false
        if (surveyPackId != other.surveyPackId) return false
        if (postId != other.postId) return false
        if (commentId != other.commentId) return false
        if (whoAmI != other.whoAmI) return false
        if (uid != other.uid) return false
        if (fromUserId != other.fromUserId) return false
        if (title != other.title) return false
        if (alert != other.alert) return false
        if (badge != other.badge) return false
        return true
    }

    /**
     * A null field adds 0 through Kotlin's nullable hashCode, and the total is multiplied by 31
     * after each field. It hashes the same fields that equals compares, which keeps the two
     * consistent.
     */
    override fun hashCode(): Int {
        var result = 0
        result += type.hashCode()
        result *= 31
        result += aps.hashCode()
        result *= 31
        result += chatSessionId.hashCode()
        result *= 31
        result += gigId.hashCode()
        result *= 31
        result += campaignId.hashCode()
        result *= 31
        result += interviewId.hashCode()
        result *= 31
        result += inviteSettingId.hashCode()
        result *= 31
        result += campaignItemId.hashCode()
        result *= 31
        result += mobileuxId.hashCode()
        result *= 31
        result += surveyPackId.hashCode()
        result *= 31
        result += postId.hashCode()
        result *= 31
        result += commentId.hashCode()
        result *= 31
        result += whoAmI.hashCode()
        result *= 31
        result += uid.hashCode()
        result *= 31
        result += fromUserId.hashCode()
        result *= 31
        result += title.hashCode()
        result *= 31
        result += alert.hashCode()
        result *= 31
        result += badge
        return result
    }

    /**
     * Prints the stored alert and badge, which already include the aps overrides.
     */
    override fun toString(): String {
        return "KmmPushNotification(type=$type, aps=$aps, chatSessionId=$chatSessionId, gigId=$gigId, campaignId=$campaignId, interviewId=$interviewId, inviteSettingId=$inviteSettingId, campaignItemId=$campaignItemId, mobileuxId=$mobileuxId, surveyPackId=$surveyPackId, postId=$postId, commentId=$commentId, whoAmI=$whoAmI, uid=$uid, fromUserId=$fromUserId, title=$title, alert=$alert, badge=$badge)"
    }
}
