/*
 * Builds an NXPRequest for the signed-in user. The server type picks the base URL, and the caller
 * gives the path, the method (GET unless told otherwise) and the values.
 */
package com.callalin.core_ktx.core.networking

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest

/**
 * An RPC to one of the SDK's servers for the signed-in user: service id and npToken as headers.
 */
internal open class NXPAuthorizedRequest(
    serverType: NXPApplicationConfigInterface.ServerType,
    override val path: String,
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.GET,
    override val requestValues: Map<String, Any>? = null,
) : NXPRequest {
    override val baseUrl: String = NXPApplicationConfigManager.getInstance().getServerURL(serverType)
    /**
     * The headers are read once, when the object is built, so a token refreshed later is not in
     * them; build a new request for each call.
     */
    override val headers: Map<String, Any> = mapOf(
        "x-toy-service-id" to NXPApplicationConfigManager.getInstance().serviceId,
        "Authorization" to "Bearer ${NXToySessionManager.getInstance().session.nptoken.orEmpty()}",
    )
}
