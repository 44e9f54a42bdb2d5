package io.lorralor.sharedmodule.model

/**
 * Mutable pairing of a forum section with its posts, each holding its comments.
 */
data class ForumSectionAndPosts(
    var section: KmmForumSection? = null,
    var posts: List<ForumPostAndComments>? = null
)
