/*
 * Describes a POST whose path embeds the market type; a marketType value M yields
 * /v1/market/M/products. The request sends product ids, the client id, and both the device and
 * market countries.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

class NXPStampMarketProductsRequest(
    api: NXPStampApi<NXPStampApi.SdkApi.MarketProducts>
) : NXPStampRequestBase(api.api.ticket) {

    override val path: String = "/v1/market/${api.api.marketType}/products"
    override val additionalHeaders: Map<String, Any>? = null
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST
    /**
     * pids goes out as a single String value, as the map's type requires, rather than as a list.
     */
    override var requestValues: Map<String, String> = mapOf(
        "pids" to api.api.pids,
        "client_id" to api.api.clientId,
        "device_country" to api.api.deviceCountry,
        "market_country" to api.api.marketCountry,
    )
    override val pathVariable: List<Pair<String, String>>? = null

}
