/*
 * Sends JSON POST requests to the server and hands back the response body as text, running the
 * call in a shared coroutine scope while the caller stays suspended. sendHttpRequest builds the
 * URL from KmmIdentityManager.serverUrlStr, attaches the user code and identity headers, and posts
 * through Platform.runOnUiThread to resume the caller with either the body or a Throwable. On
 * failure, that Throwable carries the server's error text when it can be cut from the exception
 * message. Two serializable envelopes model replies whose result is a JSON object or a JSON array.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.Url
import io.ktor.http.contentType
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmOSType
import io.lorralor.sharedmodule.enum_.KmmSDKType
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

object KmmRemoteAppTestNetwork {
    /***
     * Send the request to the server.
     */
    internal suspend fun sendHttpRequest(
        route: String,
        params: Map<String, Any?>? = null,
        loginCode: String? = null
    ): String {
        // suspendCoroutine is not cancellable, so the caller waits until one of the resume calls
        // below runs, and cancelling the caller does not stop the launched request.
        return suspendCoroutine { continuation ->
            println("sendHttpRequest : $route")
            val client = Platform.httpClient()
            KmmNetworkManager.scope.launch {
                try {
                    val url = Url("${KmmIdentityManager.serverUrlStr}/$route")
                    println("urlString : $url")
                    // long string values are left out of the log
                    val refinedParams = params?.filterValues { !(it is String && it.length >= 100) }
                    println("sendHttpRequest params: $refinedParams")
                    // An explicit loginCode takes precedence over the stored user code, and when
                    // both are null no user-code header is added.
                    val userCode = loginCode ?: KmmIdentityManager.getUserCode()
                    // Declared var so an empty conversion result can be reset to null further
                    // down.
                    var bodyJson = KmmNetworkManager.convertMapToJson(params)
                    val response = client.post {
                        url(url)
                        headers {
                            if (userCode != null) append("user-code", userCode)
                            append(HttpHeaders.ContentType, "application/json" )
                            KmmIdentityManager.campaignId?.let { append("project-name", it) }
                            // The os and nexon-pc-sdk-type headers are sent only when their enum
                            // is set to something other than UNDEFINED, using the enum constant's
                            // name as the value.
                            if (KmmIdentityManager.nexon_os_type != KmmOSType.UNDEFINED) {
                                append("os", "${KmmIdentityManager.nexon_os_type.name}")
                            }
                            if (KmmIdentityManager.nexon_pc_sdk_type != KmmSDKType.UNDEFINED) {
                                append("nexon-pc-sdk-type", "${KmmIdentityManager.nexon_pc_sdk_type.name}")
                            }
                            KmmIdentityManager.setToySdkHeaders(this)
                        }
                        // With a null or empty body no payload is set, although the Content-Type
                        // header above is still appended.
                        if (bodyJson != null) {
                            if (bodyJson.isEmpty()) bodyJson = null
                            bodyJson?.let {
                                contentType(ContentType.Application.Json)
                                setBody(it)
                            }
                        }
                    }
                    val result = response.body<String>()
                    println("route call result : $result")
                    Platform.runOnUiThread {
                        continuation.resume(result)
                    }
                } catch (e: Throwable) {
                    print(e)
                    e.printStackTrace()
                    // the server's error text follows the "error" key in the message
                    val exception = e.message?.split("\"error\":\"")?.toTypedArray()
                    Platform.runOnUiThread {
                        if (exception != null) {
                            // For a message ending in "error":"Bad token"}}, the second piece is
                            // Bad token"}} and dropLast(3) leaves Bad token; pieces of five
                            // characters or fewer fall back to the whole message.
                            if (exception.size > 1 && exception[1].length > 5) {
                                continuation.resumeWithException(Throwable(
                                    exception[1].dropLast(3)
                                ))
                            } else {
                                // Uses the full exception message, or "Unknown Error" when the
                                // message is null.
                                e.message?.let {
                                    continuation.resumeWithException(Throwable(it))
                                } ?: continuation.resumeWithException(Throwable("Unknown Error"))
                            }
                        } else {
                            e.message?.let { message ->
                                continuation.resumeWithException(Throwable(message))
                            } ?: continuation.resumeWithException(Throwable("Unknown Error"))
                        }
                    }
                }
            }
        }
    }

    /**
     * Fields missing from the JSON take these defaults, and only result is readable as a public
     * property.
     */
    @Serializable
    data class AppTestResultJsonObjectResponse(
        val result: JsonObject? = null,
        private val status: String? = null,
        private val error: String? = null,
        private val code: Int = 200,
    )

    /**
     * Same envelope for routes whose result is a JSON array.
     */
    @Serializable
    data class AppTestResultJsonArrayResponse(
        val result: JsonArray? = null,
        private val status: String? = null,
        private val error: String? = null,
        private val code: Int = 200,
    )

}
