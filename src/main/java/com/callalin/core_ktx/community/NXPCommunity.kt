package com.callalin.core_ktx.community

import com.callalin.core.android.NXPApplicationConfigInterface.ServerType
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core_ktx.core.networking.NXPAuthorizedRequest
import com.callalin.core_ktx.core.networking.NXPDefaultRequestManager
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.community.response.NXPGetCommunityResponse
import com.callalin.core_ktx.core.networking.rpcs.community.response.NXPGetCommunityThreadsResponse
import com.callalin.core_ktx.core.networking.rpcs.inface.boara.response.NXPNewRecordNumResponse

/**
 * The community server's calls, and the community state kept in the SDK's preferences: the
 * community last opened (stored when its info arrives) and whether the region-change alert was
 * shown.
 */
object NXPCommunity {
    private val manager = NXPDefaultRequestManager()

    /**
     * Looked up on every use rather than kept in a field.
     */
    private val preferences: NXToyCommonPreferenceController
        get() = NXToyCommonPreferenceController.getInstance()

    /**
     * The community of [communityId], or of [countryCode] when it is 0; [locale] defaults to the
     * SDK's; [metaData] (board, thread) is passed on.
     */
    @JvmStatic
    fun fetchCommunityInfo(
        locale: String?,
        countryCode: String,
        communityId: Long,
        metaData: Map<String, String>?,
        callback: NXPNetworkCallback<NXPGetCommunityResponse>,
    ) {
        val values = mutableMapOf<String, Any>(
            "country" to countryCode,
            "locale" to (locale ?: preferences.locale.orEmpty()),
        )
        // Sent only when positive, so 0 or below leaves the choice of community to the country
        // code.
        if (communityId > 0) values["communityId"] = communityId
        // The meta data goes in last, so any of its keys named country, locale or communityId
        // replaces the value set above.
        metaData?.let { values.putAll(it) }
        manager.enqueue(
            NXPAuthorizedRequest(ServerType.Community, "/v1/community", requestValues = values),
            NXPGetCommunityResponse::class.java,
            object : NXPNetworkCallback<NXPGetCommunityResponse> {
                override fun onSuccess(response: NXPGetCommunityResponse) {
                    // Stored after the callback, which reads the previous visit's community.
                    callback.onSuccess(response)
                    // A zero or negative id in the answer leaves the stored id as it was.
                    if (response.communityId > 0) preferences.lastAccessCommunityId = response.communityId
                }

                override fun onFailure(error: NXPError) = callback.onFailure(error)
            },
        )
    }

    @JvmStatic
    fun fetchNewRecordNum(communityId: Long, callback: NXPNetworkCallback<NXPNewRecordNumResponse>) {
        manager.enqueue(
            NXPAuthorizedRequest(ServerType.Boara, "/v1/community/$communityId/new-record-num"),
            NXPNewRecordNumResponse::class.java,
            callback,
        )
    }

    @JvmStatic
    fun fetchThreads(boardId: Long, callback: NXPNetworkCallback<NXPGetCommunityThreadsResponse>) {
        manager.enqueue(
            NXPAuthorizedRequest(ServerType.Community, "/v1/board/$boardId/threads"),
            NXPGetCommunityThreadsResponse::class.java,
            callback,
        )
    }

    /** The community last opened, 0 when none. */
    @JvmStatic
    fun getLastAccessCommunityId(): Long = preferences.lastAccessCommunityId

    @JvmStatic
    fun getRegionChangeAlertShown(): Boolean = preferences.isRegionChangeAlertShown

    @JvmStatic
    fun setRegionChangeAlertShown(shown: Boolean) {
        // False removes the stored flag instead of writing false.
        if (shown) preferences.setRegionChangeAlertShown() else preferences.removeRegionChangeAlertShown()
    }
}
