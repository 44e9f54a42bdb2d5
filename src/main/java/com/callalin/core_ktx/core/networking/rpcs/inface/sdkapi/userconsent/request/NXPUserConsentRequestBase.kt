package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest

/**
 * Base of the user-consent RPCs of the SDK API server, authorised by the signed-in user's npToken.
 */
abstract class NXPUserConsentRequestBase : NXPRequest {
    /**
     * Read once, at construction. addAuthorization reads the token on each call, and an empty
     * token still sends the header.
     */
    override val baseUrl: String = NXPApplicationConfigManager.getInstance()
        .getServerURL(NXPApplicationConfigInterface.ServerType.SdkApi)

    /**
     * The headers with "Authorization: Bearer <npToken>" added.
     */
    protected fun addAuthorization(headers: Map<String, Any>): Map<String, Any> =
        headers + ("Authorization" to "Bearer ${NXToySessionManager.getInstance().session.nptoken.orEmpty()}")
}
