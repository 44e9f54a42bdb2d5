/*
 * Connects the shared-module tests to the local backend. initServer points the identity manager at
 * it and counts session callbacks. signIn creates an anonymous user and stores its token and id,
 * and rest and create write test data with the master key. await runs a suspend block on the IO
 * dispatcher while pumping Robolectric's main looper, because module calls resume there and would
 * otherwise never finish.
 */
package io.lorralor.sharedmodule

import android.os.Looper
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmParseCloud
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.robolectric.Shadows.shadowOf

/** The local backend (stubs/parse-server) and a way to wait for calls that resume on the main looper. */
object SharedTestSupport {
    const val SERVER = "http://localhost:1337"
    /**
     * Bumped by the session callback that initServer registers; tests compare its value before and
     * after a call.
     */
    var sessionCallbacks = 0

    fun <T> await(block: suspend () -> T): T {
        // Runs off the calling thread so that this thread stays free to drive the main looper
        // below.
        val job = CoroutineScope(Dispatchers.IO).async { block() }
        val end = System.currentTimeMillis() + 30_000
        // Pumps until the job completes or 30 s pass; after that, runBlocking waits on the job
        // without idling the looper.
        while (!job.isCompleted && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return runBlocking { job.await() }
    }

    /**
     * Turns a callback-style start into a value and error pair, resuming the coroutine on whatever
     * thread the callback fires.
     */
    fun <T> awaitCallback(start: ((T?, Throwable?) -> Unit) -> Unit): Pair<T?, Throwable?> =
        await { suspendCoroutine { c -> start { value, e -> c.resume(value to e) } } }

    fun initServer() = KmmIdentityManager.initServerWith("lorralor-local", null, "lorralor-local-client", null, SERVER,
        false, false, {}, { sessionCallbacks++ })

    /** Signs a new anonymous user in through the module and returns its user id. */
    fun signIn(): String {
        initServer()
        // Cleared before the call so that a token left by an earlier test is not set while the new
        // user is created.
        KmmIdentityManager.sessionToken = null
        val token = await { KmmParseCloud.createAnonymousUser("android", UUID.randomUUID().toString(), UUID.randomUUID().toString()) }
        KmmIdentityManager.sessionToken = token
        // rest sends the new session token, so users/me answers with this user's row.
        val id = rest("GET", "/parse/users/me", null)["objectId"]!!.jsonPrimitive.content
        KmmIdentityManager.userId = id
        return id
    }

    /** A Parse REST call with the master key, for the data a test needs on the server. */
    fun rest(method: String, path: String, body: String?): JsonObject = runBlocking {
        // A new client for each call, closed by use when the block ends.
        HttpClient().use { client ->
            val headers: io.ktor.client.request.HttpRequestBuilder.() -> Unit = {
                header("X-Parse-Application-Id", "lorralor-local")
                header("X-Parse-Master-Key", "lorralor-local-master")
                KmmIdentityManager.sessionToken?.let { header("X-Parse-Session-Token", it) }
                body?.let { contentType(ContentType.Application.Json); setBody(it) }
            }
            // Any method other than GET or PUT goes out as POST.
            val text = when (method) {
                "GET" -> client.get(SERVER + path, headers)
                "PUT" -> client.put(SERVER + path, headers)
                else -> client.post(SERVER + path, headers)
            }.body<String>()
            Json.parseToJsonElement(text) as JsonObject
        }
    }

    /**
     * Returns the new row's objectId; the non-null assertion throws if the reply has none.
     */
    fun create(className: String, json: String): String = rest("POST", "/parse/classes/$className", json)["objectId"]!!.jsonPrimitive.content
}
