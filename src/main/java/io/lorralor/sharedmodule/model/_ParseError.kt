/*
 * Holds an error code and message, and at construction snapshots the current user, participant and
 * campaign from the managers. The campaign comes from KmmIdentityManager when it has a campaign
 * id, otherwise from a lookup by participant id. A later setParams call adds the function name and
 * a JSON string of its arguments.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmNetworkManager
import io.lorralor.sharedmodule.manager.KmmRemoteAppTestDataManager
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import kotlinx.serialization.Serializable

@Serializable
data class _ParseError(val code: Int = 200, val error: String? = null) {
    private var userId: String? = null; private var screenName: String? = null
    private var participantId: String? = null; private var participantName: String? = null
    private var campaignId: String? = null; private var campaignName: String? = null
    private var params: String? = null; private var functionName: String? = null

    // Attach the current user, participant and campaign context to the error
    init {
        userId = KmmIdentityManager.userId
        screenName = KmmIdentityManager.unHashedScreenName
        participantId = KmmIdentityManager.participant?.objectId
        KmmRemoteAppTestDataManager.getLoginData()
        participantName =null
        val cId = KmmIdentityManager.campaignId
        if(cId != null) {
            campaignId = cId
            KmmRemoteAppTestDataManager.getLoginData()
            campaignName =null
        }else{
            // Runs only when no campaign id is set; if the lookup finds nothing, both campaign
            // fields stay null.
            KmmThinkerDataManager.getCampaignObject(participantId)?.let { obj ->
                campaignId = obj.objectId
                campaignName = obj.localizedName
            }
        }
    }
    /**
     * Each call replaces the function name and params from any earlier call.
     */
    fun setParams(f: String, p: Map<String, Any?>?) {
        functionName = f
        // Only String values are shortened; other values pass through unchanged, and params is
        // null when the converter returns null.
        params = KmmNetworkManager.convertMapToJson(p?.mapValues { (_, value) ->
            when (value) {
                is String -> {
                    // The range 0..30 keeps 31 characters, so a 40-character value becomes its
                    // first 31 characters plus the suffix.
                    if (value.length > 30) "${value.substring(0..30)}... [truncated]" else value
                } else -> value
            }
        })?.toString()
    }
}
