/*
 * Builds a GET for the push policy of the current service and session, sending the locale as a
 * header. The service ID and npToken are path variables, and assembledPaths joins them into the
 * path; requestValues stays empty.
 */
package com.callalin.core_ktx.core.networking.rpcs.push.request

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.interfaces.assembledPaths

class NXPGetPolicyRequest(locale: String): NXPPushRequestBase() {
    override var requestValues: Map<String, Any> = mapOf()

    override val additionalHeaders: Map<String, Any> = mapOf(
        Pair("locale", locale)
    )

    override val pathVariable: List<Pair<String, String>> = listOf(
        Pair("svcID", NXPApplicationConfigManager.getInstance().serviceId),
        Pair("npToken", NXToySessionManager.getInstance().session.nptoken)
    )
    
    override val httpMethod: NXPHttpMethod
        get() = NXPHttpMethod.GET
    
    /**
     * Properties initialize in declaration order, so pathVariable above already holds its values
     * when assembledPaths is called here.
     */
    override val path: String = "/sdk/push/policy/${assembledPaths()}"
}
