/*
 * Records progress in a mobile UX session, either for the whole session or for one task, and
 * returns the resulting KmmMobileUXTaskComplete. Each call reads KmmIdentityManager.systemType at
 * call time. APP goes straight to KmmParseCloud. Any other value sends a named HTTP request
 * through KmmRemoteAppTestNetwork and decodes the reply as JSON with KmmNetworkManager.json.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.enum_.KmmSystemType
import io.lorralor.sharedmodule.model.KmmMobileUXTaskComplete
import kotlinx.serialization.decodeFromString

object KmmMobileUXManager {
    suspend fun mobileUxCompletion(
        mobileUxId: String,
        participantId: String,
        sIdArr: List<String>,
        userCode: String
    ): KmmMobileUXTaskComplete {
        // In the non-APP branch the reply is cast to String before decoding, so a null or
        // non-string reply throws at the cast. Malformed JSON throws from decodeFromString.
        return when(KmmIdentityManager.systemType) {
            KmmSystemType.APP -> KmmParseCloud.MobileUxCompletion(
                mobileUxId, participantId, sIdArr
            )
            else -> KmmNetworkManager.json.decodeFromString<KmmMobileUXTaskComplete>(
                KmmRemoteAppTestNetwork.sendHttpRequest(
                    "MobileUxCompletion",
                    KmmParseCloud.notNullParams(mapOf(
                        "mobileUxId" to mobileUxId, "participantId" to participantId,
                        "sIdArr" to sIdArr))) as String)
        }
    }

    suspend fun mobileUXTaskCompletion(
        mobileUxId: String,
        mobileUxTaskId: String,
        participantId: String,
        sId: String,
        startTime: Long,
        endTime: Long,
        isTaskCompletion: Boolean,
        userCode: String
    ): KmmMobileUXTaskComplete {
        // The HTTP branch sends startTime and endTime as Long values and isTaskCompletion as a
        // Boolean in the same map as the string ids.
        return when(KmmIdentityManager.systemType) {
            KmmSystemType.APP -> KmmParseCloud.MobileUxTaskCompletion(
                mobileUxId, mobileUxTaskId, participantId, sId, startTime, endTime, isTaskCompletion
            )
            else -> KmmNetworkManager.json.decodeFromString<KmmMobileUXTaskComplete>(
                KmmRemoteAppTestNetwork.sendHttpRequest(
                    "MobileUxTaskCompletion",
                    KmmParseCloud.notNullParams(mapOf(
                        "mobileUxId" to mobileUxId, "mobileUxTaskId" to mobileUxTaskId, "participantId" to participantId,
                        "sId" to sId, "startTime" to startTime, "endTime" to endTime,
                        "isTaskCompletion" to isTaskCompletion))) as String)
        }
    }
}
