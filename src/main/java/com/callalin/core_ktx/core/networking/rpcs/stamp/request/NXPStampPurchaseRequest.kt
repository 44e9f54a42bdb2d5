/*
 * Describes a POST to /v1/purchase that sends the stamp id, purchase data and delivery type from a
 * Purchase API value.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

class NXPStampPurchaseRequest(
    api: NXPStampApi<NXPStampApi.SdkApi.Purchase>
) : NXPStampRequestBase(api.api.ticket) {

    override val path: String = "/v1/purchase"
    override val additionalHeaders: Map<String, Any>? = null
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST
    /**
     * delivery_type is passed through exactly as the api value's String, with no conversion in
     * this class.
     */
    override var requestValues: Map<String, String> = mapOf(
        "stamp_id" to api.api.stampId,
        "purchase_data" to api.api.purchaseData,
        "delivery_type" to api.api.deliveryType
    )
    override val pathVariable: List<Pair<String, String>>? = null

}
