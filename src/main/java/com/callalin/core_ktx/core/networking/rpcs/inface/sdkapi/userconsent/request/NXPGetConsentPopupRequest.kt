/*
 * Describes a GET request for the consent popup of one game and placement: gid and placementCode
 * become pathVariable pairs, guid and locale go into the map handed to addAuthorization, and a
 * non-empty country is the only request value.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.interfaces.assembledPaths

class NXPGetConsentPopupRequest(
        gid: String,
        placementCode: String,
        guid: String,
        country: String?,
        locale: String
) : NXPUserConsentRequestBase() {

    override val httpMethod = NXPHttpMethod.GET
    override val path: String

    override val additionalHeaders = addAuthorization(
            buildMap<String, Any> {
                put("guid", guid)
                put("locale", locale)
            }
    )
    override val pathVariable: List<Pair<String, String>> =
            listOf("game" to gid, "placement" to placementCode)
    override val requestValues: Map<String, Any> =
        buildMap<String, Any> {
            // A null or empty country leaves the map empty rather than holding a blank key.
            if(!country.isNullOrEmpty()) put("country", country)
        }


    init {
        this.path = "/contents/consent-popup/${assembledPaths()}"
    }
}
