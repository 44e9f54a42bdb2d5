/*
 * Each call sends one JSON POST to the server URL plus path. It carries the user-code,
 * project-name, app-system and app-version headers plus whatever setToySdkHeaders appends, and
 * decodes the reply as a JsonObject. The caller's continuation, supplied by
 * KmmNetworkManager.sdkCall, is resumed once on the UI thread, either with that object or with a
 * Throwable whose message comes from the server's error text when it can be found.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.lorralor.sharedmodule.Platform
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject

// Posts the request on this scope and resumes the continuation on the UI thread.
internal fun CoroutineScope.sdkCallJsonObject(
    path: String,
    parameters: JsonObject?,
    continuation: Continuation<JsonObject>
) {
    launch {
        val client = Platform.httpClient()
        try{
            val res = client.post {
                url (KmmIdentityManager.serverUrlStr+path)
                // Read while the request is built, so the user code current at send time is used.
                // The user-code and project-name headers are left out when their value is null.
                val userCode = KmmIdentityManager.getUserCode()
                headers {
                    userCode?.let {
                        append("user-code", it)
                    }
                    KmmIdentityManager.campaignId?.let {
                        append("project-name", it)
                    }
                    append("app-system", Platform.system)
                    append("app-version", Platform.version)
                    // Added after the app-system and app-version headers.
                    KmmIdentityManager.setToySdkHeaders(this)
                }
                contentType(ContentType.Application.Json)
                setBody(parameters)
            }.body<JsonObject>()
            // The result and any error are both delivered on the UI thread.
            Platform.runOnUiThread {
                continuation.resume(res)
            }
        }catch (e:Throwable){
            e.printStackTrace()
            // A message without the "error":" marker yields one element, which leads to the
            // fallback branch.
            val message = e.message?.split("\"error\":\"")?.toTypedArray()
            // For example, a message ending in "error":"Not found"}} splits into two parts, and
            // the segment Not found"}} becomes "Not found".
            Platform.runOnUiThread {
                // Same parsing as the object variant. Text after the first "error":" loses its
                // last three characters, and segments of five or fewer characters fall back to the
                // full message.
                if(message != null && message.size > 1 && message[1].length > 5) continuation.resumeWithException(Throwable(message[1].dropLast(3)))
                else continuation.resumeWithException(Throwable(e.message ?: "Unknown Error"))
            }
        }
    }
}
