/*
 * Describes a GET that identifies the product entirely through its path,
 * /v1/{marketType}/product/{productId}. requestValues is null, so this class adds no key-value
 * parameters.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

class NXPStampProductInfoRequest(
    api: NXPStampApi<NXPStampApi.SdkApi.Product>
) : NXPStampRequestBase(api.api.ticket) {

    override val path: String = "/v1/${api.api.marketType}/product/${api.api.productId}"
    override val additionalHeaders: Map<String, Any>? = null
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.GET
    override var requestValues: Map<String, Any>? = null
    override val pathVariable: List<Pair<String, String>>? = null

}
