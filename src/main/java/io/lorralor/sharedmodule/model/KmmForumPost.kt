/*
 * Holds one serializable forum post and derives the name shown for its author. Most post fields
 * are private, so only the title, text, priority, counts, participant, section, liked users and
 * media can be read directly. participantDisplayName is the only logic: it reads the mutable
 * participant and a mode flag from KmmIdentityManager.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.utils.KmmStrings
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx serialization can decode a post whose input omits any
 * of them.
 */
@Serializable
data class KmmForumPost(
    private val campaign: KmmCampaign? = null,
    private val grpId: String? = null,
    private val writeUserType: String? = null,
    private val userScore: Int? = null,
    private val flaggedInappropriate: Boolean = false,
    val postText: String? = null,
    private val updateUserType: String? = null,
    private val isDeleted: Boolean = false,
    private val deleteUserType: String? = null,
    var commentCount: Int = 0,
    private val attachments: List<String>? = null,
    private val readCount: Int = 0,
    val postTitle: String? = null,
    private val likeCount: Int = 0,
    val priority: Int = 0,
    var participant: KmmCampaignParticipant? = null,
    private val creator: KmmUser? = null,
    val section: KmmForumSection? = null,
    private val readUsers: Map<String, Int>? = null,
    var likedUsers: List<String>? = null,
    val medias: List<_AttachedMedia>? = null,
): KmmParseObject() {
    /** A post with a priority above 0 is pinned to the top of its section. */
    val isPinned: Boolean get() = priority > 0

    /**
     * Returns the participant's name when a participant is set, or a staff label from KmmStrings
     * when it is null.
     */
    fun participantDisplayName(context: Any?): String? {
        return if (participant != null) {
            // In this mode screenName is never consulted, so a participant without forumNickName
            // shows the unknown text.
            if (KmmIdentityManager.isNexon()) {
                participant?.forumNickName ?: KmmStrings.get(context, "common_text_unknown")
            } else {
                // Falls back from forumNickName to screenName to the unknown text, so a null
                // nickname with screenName "Ann" yields "Ann".
                participant?.forumNickName ?: (participant?.screenName ?: KmmStrings.get(context, "common_text_unknown"))
            }
        } else {
            // With no participant, the post is labelled as written by staff, and the label's
            // string key depends on the same mode check.
            if (KmmIdentityManager.isNexon()) {
                KmmStrings.get(context, "common_text_nexon_manager")
            } else {
                KmmStrings.get(context, "common_text_admin")
            }
        }
    }
}
