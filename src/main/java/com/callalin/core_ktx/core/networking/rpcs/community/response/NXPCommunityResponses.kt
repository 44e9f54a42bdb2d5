package com.callalin.core_ktx.core.networking.rpcs.community.response

import com.callalin.core_ktx.core.networking.interfaces.NXPRawJsonResponse

/**
 * A community: its id, and all the rest of the server's JSON for the community screens' model.
 */
class NXPGetCommunityResponse(val communityId: Long = 0L) : NXPRawJsonResponse()

/**
 * A board's threads, as the server's JSON for the community screens' model ("{}" when empty).
 */
class NXPGetCommunityThreadsResponse : NXPRawJsonResponse()
