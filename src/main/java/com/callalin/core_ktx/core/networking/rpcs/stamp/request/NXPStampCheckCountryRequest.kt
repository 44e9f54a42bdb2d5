/*
 * Describes a POST to /v1/check/country that sends the client id, user id and item code from a
 * CheckCountry API value. The ticket is handed to NXPStampRequestBase.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

internal class NXPStampCheckCountryRequest(
    api: NXPStampApi<NXPStampApi.SdkApi.CheckCountry>
) : NXPStampRequestBase(api.api.ticket) {

    override val path: String = "/v1/check/country"
    override val additionalHeaders: Map<String, Any>? = null
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST
    /**
     * All three values come straight from the api argument, and none of them is optional.
     */
    override var requestValues: Map<String, String> = mapOf(
        "client_id" to api.api.clientId,
        "user_id" to api.api.userId,
        "item_code" to api.api.itemCode
    )
    override val pathVariable: List<Pair<String, String>>? = null

}
