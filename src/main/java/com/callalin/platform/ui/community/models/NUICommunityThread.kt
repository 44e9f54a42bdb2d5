package com.callalin.platform.ui.community.models

/**
 * A thread as a list shows it: title, author, date (the server's "yyyy-MM-dd'T'HH:mm:ss"), its
 * type (a Type name) and media counts; an external link opens instead of the thread.
 */
data class NUICommunityThread(
    val threadId: Long = 0L,
    val title: String? = null,
    val author: String? = null,
    val createDate: String? = null,
    val threadType: String? = null,
    val isHeadline: Boolean = false,
    val pictureCount: Int = 0,
    val videoCount: Int = 0,
    val externalLink: String? = null,
) {
    /**
     * threadType holds one of these names as a string, so renaming a constant stops it from
     * matching the threads the server sends.
     */
    enum class Type { NORMAL, SURVEY }
}

/** A board's threads (the JSON of NXPGetCommunityThreadsResponse). */
data class NUICommunityThreadsInfo(
    val boardTitle: String? = null,
    val threads: List<NUICommunityThread>? = null,
)
