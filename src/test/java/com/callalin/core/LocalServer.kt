package com.callalin.core

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPApplicationManager
import com.callalin.core.android.NXPDefaultApplicationConfig
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import org.robolectric.RuntimeEnvironment

/** One request the server got: method, path with query, headers (lower-case names), body. */
class Exchange(val method: String, val path: String, val headers: Map<String, String>, val body: ByteArray)

/**
 * The body defaults to empty, which is sent as a response with no body.
 */
class Reply(val status: Int, val body: ByteArray = ByteArray(0)) {
    constructor(status: Int, body: String) : this(status, body.toByteArray())
}

/**
 * An HTTP server on 127.0.0.1 for the SDK's requests, set as the SDK's server ("server" setting),
 * with service id 1234 and the preferences initialized. [received] may be read from any thread while requests arrive.
 */
class LocalServer(private val answer: (Exchange) -> Reply) : AutoCloseable {
    val received = CopyOnWriteArrayList<Exchange>()
    /**
     * Port 0 takes any free port. A backlog of 0 leaves the queue length to the system.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // The root context receives every path.
        createContext("/") { http ->
            val exchange = Exchange(
                http.requestMethod,
                http.requestURI.toString(),
                http.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() },
                http.requestBody.readBytes(),
            )
            // Recorded before answer runs, so a test sees the request even if answer throws.
            received += exchange
            val reply = answer(exchange)
            // -1 means no body. A length of 0 would make the server send a chunked body of any
            // length instead.
            http.sendResponseHeaders(reply.status, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
            // Closing the stream ends the exchange.
            http.responseBody.use { it.write(reply.body) }
        }
        // Started inside apply, so the server is listening before baseUrl reads the bound port.
        start()
    }
    val baseUrl = "http://127.0.0.1:${server.address.port}"

    init {
        // Kotlin runs initializers in the order they are written, so baseUrl is already set here.
        configure(baseUrl)
    }

    /**
     * Does not wait for exchanges in flight. The SDK stays pointed at the closed port until
     * configure runs again.
     */
    override fun close() = server.stop(0)

    companion object {
        // Shared by both servers and by tests that need no server. Every setting other than server
        // and serviceId reads as empty.
        fun configure(baseUrl: String) {
            val app = RuntimeEnvironment.getApplication()
            NXPApplicationManager.getInstance().setApplicationContext(app)
            NXPApplicationConfigManager.getInstance().setApplicationConfig(
                object : NXPDefaultApplicationConfig(NXPApplicationManager.getInstance()) {
                    override fun getString(name: String): String = when (name) {
                        "server" -> baseUrl
                        "serviceId" -> "1234"
                        else -> ""
                    }
                },
            )
            NXToyCommonPreferenceController.getInstance().initialize(app)
        }
    }
}

/**
 * The account-server stand-in (stubs/account-server) run on a free port with [options], the SDK pointed at it; its
 * error output goes to [errors]. [close] stops it.
 */
class AccountServerProcess(vararg options: String, errors: ProcessBuilder.Redirect = ProcessBuilder.Redirect.INHERIT) : AutoCloseable {
    /**
     * Runs AccountServer.java as a single source file on the test's own JVM binary, with
     * target/classes and the test classpath. "--port 0" lets it pick a free port.
     */
    private val process = ProcessBuilder(File(System.getProperty("java.home"), "bin/java").path, "-cp",
        "target/classes" + File.pathSeparator + System.getProperty("java.class.path"),
        "stubs/account-server/AccountServer.java", "--port", "0", *options).redirectError(errors).start()
    val baseUrl = "http://127.0.0.1:" + process.inputStream.bufferedReader().readLine()!!.removePrefix("listening ").trim()

    init {
        LocalServer.configure(baseUrl)
    }

    override fun close() {
        // Waits up to 10 seconds for the process to exit; if it has not exited by then, the wait's
        // result is ignored.
        process.destroy()
        process.waitFor(10, TimeUnit.SECONDS)
    }
}

/** Sends with [send] and idles the main looper (where Volley answers) until the result comes. */
fun awaitResult(send: (com.callalin.core.requestpostman.interfaces.NXToyRequestListener) -> Unit): com.callalin.core.requestpostman.result.NXToyResult {
    val results = mutableListOf<com.callalin.core.requestpostman.result.NXToyResult>()
    // The listener may run on another thread, so every access to results is synchronized.
    send { synchronized(results) { results += it } }
    // 20 seconds at most.
    val end = System.currentTimeMillis() + 20_000
    while (synchronized(results) { results.isEmpty() } && System.currentTimeMillis() < end) {
        // Runs the tasks posted to the main looper, where the result is delivered.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    // single() fails the test both when no result came within the time and when the listener was
    // called more than once.
    return results.single()
}
