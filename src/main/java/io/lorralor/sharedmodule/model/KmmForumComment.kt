/*
 * Serializable forum comment model holding its author participant, parent post, optional reply
 * target, liked-user ids and moderation flags. markAs edits likedUsers in place for the signed-in
 * user, while both display helpers check shouldDisplay first, so deleted or flagged comments show
 * a bracketed deleted label instead of author or text.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.utils.KmmStrings
import kotlinx.serialization.Serializable

@Serializable
data class KmmForumComment (
    private val creator: KmmUser? = null,
    var participant: KmmCampaignParticipant? = null,
    val post: KmmForumPost? = null,
    val commentText: String? = null,
    private val originalComment: String? = null,
    private val depth: Int = 0,
    private val likeCount: Int = 0,
    var likedUsers: List<String> = listOf(),
    val toComment: KmmForumComment? = null,
    private val commentCount: Int = 0,
    val isDeleted: Boolean = false,
    val flaggedInappropriate: Boolean = false,
    private val section: KmmForumSection? = null,
    private val attachments: List<String>? = null,
    val medias: List<_AttachedMedia>? = null
): KmmParseObject() {
    fun markAs(like: Boolean) {
        // With no signed-in user id the like list is left unchanged.
        KmmIdentityManager.userId?.let { userId ->
            likedUsers = if(like) {
                // distinct keeps a repeated like from duplicating the id: ["a"] liked again by "a"
                // stays ["a"].
                likedUsers.plus(userId).distinct()
            } else {
                // Removes every occurrence of the id.
                likedUsers.filter { it != userId }
            }
        }
    }

    fun participantDisplayName(context: Any?): String {
        if(!shouldDisplay()) return "[${KmmStrings.get(context, "common_text_deleted")}]"

        return participant?.let {
            // In this branch only forumNickName is tried; the other branch falls back to
            // screenName before the unknown label.
            if(KmmIdentityManager.isNexon()) {
                it.forumNickName ?: KmmStrings.get(context, "common_text_unknown")
            } else {
                it.forumNickName ?: it.screenName ?: KmmStrings.get(context, "common_text_unknown")
            }
        } ?: run {
            if(KmmIdentityManager.isNexon()) {
                KmmStrings.get(context, "common_text_nexon_manager")
            } else {
                KmmStrings.get(context, "common_text_admin")
            }
        }
    }

    fun getCommentText(context: Any?): String {
        if(!shouldDisplay()) return "[${KmmStrings.get(context, "common_text_deleted")}]"

        // A null text yields an empty string.
        return commentText ?: ""
    }

    fun shouldDisplay(): Boolean {
        return !flaggedInappropriate && !isDeleted
    }
}
