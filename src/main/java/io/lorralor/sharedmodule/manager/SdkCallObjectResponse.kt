/*
 * Sends a JSON POST to the identity manager's server URL joined with a path, then hands the
 * decoded ParseCloudCallObjectResponse, or a Throwable, to a caller's continuation. Headers are
 * read from KmmIdentityManager and Platform when the request is sent. Both outcomes go through
 * Platform.runOnUiThread, and only one branch runs, so the continuation is resumed exactly once
 * per call. On failure, the error text is cut out of the exception message around an "error"
 * marker when one is present.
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
import io.lorralor.sharedmodule.model.ParseCloudCallObjectResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject

// Posts the request on this scope and resumes the continuation on the UI thread.
internal fun CoroutineScope.sdkCallObjectResponse(
    path: String,
    parameters: JsonObject?,
    continuation: Continuation<ParseCloudCallObjectResponse>
) {
    // Starts a new coroutine and returns at once; the caller's continuation is what waits for the
    // outcome.
    launch {
        val client = Platform.httpClient()
        try{
            // A response that cannot be decoded into ParseCloudCallObjectResponse throws inside
            // this try, so it reaches the catch below the same way a failed request does.
            val res = client.post {
                // The two strings are joined with no separator added, so the path must bring its
                // own leading slash unless the server URL ends in one.
                url (KmmIdentityManager.serverUrlStr+path)
                val userCode = KmmIdentityManager.getUserCode()
                headers {
                    // The user-code and project-name headers are sent only when a value exists. A
                    // null value omits the header instead of sending an empty one.
                    userCode?.let {
                        append("user-code", it)
                    }
                    KmmIdentityManager.campaignId?.let {
                        append("project-name", it)
                    }
                    append("app-system", Platform.system)
                    append("app-version", Platform.version)
                    // Runs after the fixed headers, inside the same builder.
                    KmmIdentityManager.setToySdkHeaders(this)
                }
                contentType(ContentType.Application.Json)
                // The body may be null when no parameters are given.
                setBody(parameters)
            }.body<ParseCloudCallObjectResponse>()
            // Resumes on the UI thread, so callers awaiting the continuation continue there, not
            // on this coroutine's dispatcher.
            Platform.runOnUiThread {
                continuation.resume(res)
            }
        }catch (e:Throwable){
            e.printStackTrace()
            // Splitting on the literal "error":" leaves null when the exception has no message,
            // and a single element when the marker is absent.
            val message = e.message?.split("\"error\":\"")?.toTypedArray()
            // Worked case: for a message ending in "error":"Bad input"}" the segment after the
            // marker is Bad input"}", and dropping three characters leaves Bad input. A message
            // without the marker goes to the else branch unchanged.
            Platform.runOnUiThread {
                // Takes the text after the first "error":" marker and drops its last three
                // characters. A segment of five characters or fewer falls back to the whole
                // message, or "Unknown Error" when there is none.
                if(message != null && message.size > 1 && message[1].length > 5) continuation.resumeWithException(Throwable(message[1].dropLast(3)))
                else continuation.resumeWithException(Throwable(e.message ?: "Unknown Error"))
            }
        }
    }
}
