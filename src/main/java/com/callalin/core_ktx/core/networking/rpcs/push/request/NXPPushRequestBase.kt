/*
 * Base for push requests that supplies empty additional headers and a header map with the
 * time-zone offset and the service id. It also sets the configured push server URL as the default
 * base URL.
 */
package com.callalin.core_ktx.core.networking.rpcs.push.request

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.utils.NXPDateUtil

abstract class NXPPushRequestBase : NXPRequest {
    override val additionalHeaders: Map<String, Any> = mapOf<String, Any>()
    override val headers: Map<String, Any> = mutableMapOf<String, Any>().apply {
        NXPDateUtil.currentTimeZoneOffset.also {
            put("timeZone", it)
        }

        NXPApplicationConfigManager.getInstance().getServiceId().also {
            put("x-toy-service-id", it)
        }
    }
    /**
     * Read once at construction; subclasses that target another host override it.
     */
    override val baseUrl: String = NXPApplicationConfigManager.getInstance()
        .getServerURL(NXPApplicationConfigInterface.ServerType.Push)
}
