package com.callalin.core_ktx.core.networking.rpcs.push.request

/**
 * Send messages to push server to signal each message value is viewed or clicked
 *
 * @param [buttonInfo] Mapping json's action_list[index] object
 * @param [message] FCM message object
 * @property [pathVariable] no path variable
 * @property [requestValues] requests post with body values
 * @property [headers] basic header
 * @property [additionalHeaders] custom additional header
 * @property [path] endpoint path
 * @property [baseUrl] request base url
 */
class NXPUpstreamRequest constructor(
    val url: String,
    val buttonInfo: Map<String, Any>,
    val message: Map<String, Any>
) : NXPPushRequestBase() {
    override val pathVariable: List<Pair<String, String>>? = null
    /**
     * The whole endpoint comes from the caller, so path is left empty.
     */
    override val baseUrl: String = url
    /**
     * Missing payload or button fields are sent as empty strings. An index that is not an Int,
     * such as a Long or Double from JSON parsing, is sent as 0.
     */
    override var requestValues: Map<String, Any> = mapOf(
        "npsn" to (message["npsn"] ?: ""),
        "token" to (message["token"] ?: ""),
        "meta" to (message["metaString"] ?: ""),
        "timestamp" to (message["timestamp"] ?: ""),
        "index" to ((buttonInfo["index"] as? Int) ?: 0),
        "name" to (buttonInfo["name"] ?: ""),
    )
    override val path: String = ""
}
