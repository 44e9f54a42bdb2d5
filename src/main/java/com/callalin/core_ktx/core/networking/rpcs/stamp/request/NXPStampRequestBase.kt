/*
 * Gives every stamp request the GameStamp server's base URL and the store ticket as a bearer
 * token. Both are fixed when the request is built, and the path is left to subclasses.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest

/**
 * Base of the stamp server's RPCs: authorised by the store ticket.
 */
abstract class NXPStampRequestBase(ticket: String) : NXPRequest {
    override val baseUrl: String = NXPApplicationConfigManager.getInstance()
        .getServerURL(NXPApplicationConfigInterface.ServerType.GameStamp)

    override val headers: Map<String, Any> = mapOf("Authorization" to "Bearer $ticket")
}
