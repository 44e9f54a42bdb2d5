/*
 * Describes a GET to /v1/enter that carries the market type, client id and package name from an
 * Enter API value. Unlike the internal requests beside it, this class is public.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

class NXPStampEnterRequest(
    api: NXPStampApi<NXPStampApi.SdkApi.Enter>
) : NXPStampRequestBase(api.api.ticket) {

    override val path: String = "/v1/enter"
    override val additionalHeaders: Map<String, Any>? = null
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.GET
    override var requestValues: Map<String, String> = mapOf(
        "market_type" to api.api.marketType,
        "client_id" to api.api.clientId,
        "package_name" to api.api.packageName,
    )
    override val pathVariable: List<Pair<String, String>>? = null

}
