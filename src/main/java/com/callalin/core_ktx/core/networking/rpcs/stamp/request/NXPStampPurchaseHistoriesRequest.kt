/*
 * Describes a GET to /v1/histories with the guid placed directly inside path as the npsn query
 * parameter. pathVariable is null, and this class sets no requestValues.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

class NXPStampPurchaseHistoriesRequest(
    api: NXPStampApi<NXPStampApi.SdkApi.PurchaseHistories>
) : NXPStampRequestBase(api.api.ticket) {

    override val path: String = "/v1/histories?npsn=${api.api.guid}"
    override val additionalHeaders: Map<String, Any>? = null
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.GET
    override val pathVariable: List<Pair<String, String>>? = null

}
