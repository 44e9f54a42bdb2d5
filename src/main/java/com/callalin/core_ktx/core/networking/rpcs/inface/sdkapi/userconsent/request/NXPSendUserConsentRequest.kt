/*
 * Describes a POST that records whether a user agreed to one game and placement's consent popup;
 * it uses the same agreement path as the GET read but carries is_agreed in requestValues.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.interfaces.assembledPaths

class NXPSendUserConsentRequest(
        gid: String,
        guid: String,
        placementCode: String,
        isAgreed: Boolean
) : NXPUserConsentRequestBase() {

    override val httpMethod = NXPHttpMethod.POST
    override val path: String

    override val additionalHeaders = addAuthorization(
            mapOf(
                    "guid" to guid
            )
    )
    /**
     * Overridden as a nullable var, so the body map can be replaced after construction.
     */
    override var requestValues: Map<String, Any>? = mapOf("is_agreed" to isAgreed)
    override val pathVariable: List<Pair<String, String>> =
            listOf("game" to gid, "placement" to placementCode)

    init {
        this.path = "/user-meta/consent-popup/${assembledPaths()}/agreement"
    }
}
