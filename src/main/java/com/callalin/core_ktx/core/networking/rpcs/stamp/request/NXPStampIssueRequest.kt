/*
 * Describes a POST to /v1/issue that sends the issue payload from an Issue API value. Ten fields
 * are always present. inflow_path and quantity are added only when they carry a meaningful value,
 * and the finished map is returned as a read-only copy.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

class NXPStampIssueRequest(
    api: NXPStampApi<NXPStampApi.SdkApi.Issue>
) : NXPStampRequestBase(api.api.ticket) {

    override val path: String = "/v1/issue"
    override val additionalHeaders: Map<String, Any>? = null
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST
    override var requestValues: Map<String, Any> = mutableMapOf(
        "client_id" to api.api.clientId,
        "package_name" to api.api.packageName,
        "user_id" to api.api.userId,
        "user_type" to api.api.userType,
        "market_type" to api.api.marketType,
        "product_id" to api.api.productId,
        "issue_type" to api.api.issueType,
        "game_meta" to api.api.gameMeta,
        "service_payload" to api.api.servicePayload,
        "stamp_payload" to api.api.stampPayload,
    ).let {
        // Optional fields are only sent when they carry a value
        api.api.inflowPath?.let { inflowPath ->
            if (inflowPath.isNotEmpty()) {
                it["inflow_path"] = inflowPath
            }
        }
        // For example, a quantity of 1 sends no quantity key, while a quantity of 3 adds
        // "quantity" with the string "3".
        if (api.api.quantity > 1) {
            it["quantity"] = api.api.quantity.toString()
        }
        // toMap copies the mutable builder, so requestValues holds a read-only snapshot rather
        // than the builder itself.
        it.toMap()
    }
    override val pathVariable: List<Pair<String, String>>? = null

}
