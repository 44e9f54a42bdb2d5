package io.lorralor.sharedmodule.model

/**
 * Mutable pairing of a forum post with its comments; both default to empty.
 */
data class ForumPostAndComments(
    var post: KmmForumPost? = null,
    var comments: List<KmmForumComment> = emptyList<KmmForumComment>()
)
