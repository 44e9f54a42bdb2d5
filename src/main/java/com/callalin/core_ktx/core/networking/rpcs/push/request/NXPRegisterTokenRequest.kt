package com.callalin.core_ktx.core.networking.rpcs.push.request

import com.callalin.core.preference.NXToyCommonPreferenceController

/**
 * Register a service user for push.
 *
 * @property [pathVariable] no path variable
 * @property [requestValues] requests post with body values
 * @property [headers] basic header
 * @property [additionalHeaders] custom additional header
 * @property [path] endpoint path
 * @property [baseUrl] request base url
 */
class NXPRegisterTokenRequest constructor(
    val serviceId: String,
    val pushToken: String,
    val npToken: String,
    val country: String,
    val loc: String,
) : NXPPushRequestBase() {
    override val pathVariable: List<Pair<String, String>>? = null
    /**
     * Device ids and the app id are read from preferences while the request is being constructed.
     * Every field is always sent.
     */
    override var requestValues: Map<String, Any>? = mutableMapOf<String, Any>().apply {
        val instance = NXToyCommonPreferenceController.getInstance()
        this["svcID"] = serviceId
        this["npToken"] = npToken // auth token
        this["ldid"] = instance.getUUID2()
        this["udid"] = instance.getUUID()
        this["pushToken"] = pushToken
        this["country"] = country
        this["loc"] = loc
        // The platform value is fixed at "1" for every registration.
        this["platform"] = "1"
        this["appId"] = instance.getAppId()
    }
    /**
     * Relative to the push server URL taken from the base class.
     */
    override val path: String get() = "/sdk/push/token"
}
