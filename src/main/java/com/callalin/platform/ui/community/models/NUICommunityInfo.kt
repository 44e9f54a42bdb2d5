package com.callalin.platform.ui.community.models

/**
 * A community as the community server describes it (the JSON of NXPGetCommunityResponse): its id
 * and web alias, the user's title, the home screen's content and the regions it can switch to.
 */
data class NUICommunityInfo(
    val communityId: Long = 0L,
    val alias: String? = null,
    val userTitle: String? = null,
    val communityHome: NUICommunityHome? = null,
    val regionChangeList: List<NUIRegionChange>? = null,
)

/** A region's community the user can switch to. */
data class NUIRegionChange(
    val communityId: Long = 0L,
    val name: String? = null,
)
