/*
 * Describes a POST to /v1/finish that sends a stamp token. It is built from a ServerApi.Finish
 * value rather than an SdkApi one.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

internal class NXPStampFinishRequest(
    api: NXPStampApi<NXPStampApi.ServerApi.Finish>
) : NXPStampRequestBase(api.api.ticket) {

    override val path: String = "/v1/finish"
    override val additionalHeaders: Map<String, Any>? = null
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST
    /**
     * finish_type is fixed to lowercase "normal", so callers cannot choose another finish type
     * through this class.
     */
    override var requestValues: Map<String, String> = mapOf(
        "stamp_token" to api.api.stampToken,
        "finish_type" to "normal"
    )
    override val pathVariable: List<Pair<String, String>>? = null

}
