/*
 * Describes a GET request that reads the stored consent of one guid for one game and placement,
 * with guid in the map passed to addAuthorization.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.interfaces.assembledPaths

class NXPGetUserConsentRequest(
        gid: String,
        guid: String,
        placementCode: String
) : NXPUserConsentRequestBase() {

    override val httpMethod = NXPHttpMethod.GET
    override val path: String

    override val additionalHeaders = addAuthorization(
            mapOf(
                    "guid" to guid
            )
    )

    override val pathVariable: List<Pair<String, String>> =
            listOf("game" to gid, "placement" to placementCode)

    /**
     * Kotlin runs init after the property initializers above it, so pathVariable is already set
     * when assembledPaths() is called.
     */
    init {
        this.path = "/user-meta/consent-popup/${assembledPaths()}/agreement"
    }
}
