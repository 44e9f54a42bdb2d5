/*
 * Sends a JSON POST to an arbitrary server URL and hands back the raw response text, or null on
 * any failure. The work runs in a coroutine launched on Dispatchers.Default, and suspendCoroutine
 * bridges it back to the suspending caller, which resumes from either the success or the failure
 * branch.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.client.call.body
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.Url
import io.ktor.http.contentType
import io.lorralor.sharedmodule.Platform
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun KmmNetworkManager.simpleHttpRequest(server: String, params: Map<String, Any?>? = null): String? =
    suspendCoroutine { continuation ->
        CoroutineScope(Dispatchers.Default).launch {
            val httpclient = Platform.httpClient()
            try {
                val url = Url(server)
                val jsonbody = KmmNetworkManager.convertMapToJson(params)
                // Unlike route calls, no identity headers or automatic id parameter are added
                // here.
                val result: HttpResponse = httpclient.request(url) { // POST
                    method = HttpMethod.Post
                    contentType(ContentType.Application.Json)
                    setBody(jsonbody)
                }
                continuation.resume(result.body<String>())
            } catch (e: Throwable) {
                // Every error, from URL parsing through reading the body, collapses to null, so
                // callers cannot tell causes apart.
                continuation.resume(null)
            }
        }
    }
