package io.lorralor.android.backend

import android.app.Application
import android.os.Looper
import com.parse.Parse
import com.parse.ParseCloud
import com.parse.ParseInstallation
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import com.parse.livequery.ParseLiveQueryClient
import com.parse.livequery.SubscriptionHandling
import io.lorralor.android.R
import io.lorralor.android.model.ChatSession
import java.net.URI
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Needs the backend stand-in running (stubs/parse-server/start.sh; .ci/run starts it): cloud calls, a query and a
 * LiveQuery event go from the Parse client (set up as App does) to the server and back.
 */
@RunWith(RobolectricTestRunner::class)
class ParseBackendTest {

    @Test
    fun cloudCallQueryAndLiveQueryEventReachTheServer() {
        val app: Application = RuntimeEnvironment.getApplication()
        // as App.registerParseObject and App.onCreate do
        ParseObject.registerSubclass(ChatSession::class.java)
        // Initialized only after the subclass above is registered.
        Parse.initialize(Parse.Configuration.Builder(app)
            .applicationId(app.getString(R.string.parse_app_id))
            .clientKey(app.getString(R.string.parse_client_key))
            .server(app.getString(R.string.parse_server_url))
            .build())

        // cloud calls: a new anonymous user (as RunCreateAnonymousUser) opens a chat
        val token = ParseCloud.callFunction<String>("createAnonymousUser", mapOf("os" to "android",
            "password" to UUID.randomUUID().toString(), "installationId" to ParseInstallation.getCurrentInstallation().installationId))
        // From here on, calls run as the new anonymous user, so the session is created for them.
        ParseUser.become(token)
        val session = ParseCloud.callFunction<ChatSession>("createChatSession", mapOf("campaignId" to "campaign1"))

        // query: the chat room's query finds the session (its ACL lets the member read it)
        val query = ParseQuery.getQuery(ChatSession::class.java).whereEqualTo("objectId", session.objectId)
            .include("lastChatObject")
        assertEquals(listOf(session.objectId), query.find().map { it.objectId })

        // LiveQuery: a message sent to the chat reaches the subscription, with the message itself
        val client = ParseLiveQueryClient.Factory.getClient(URI.create(app.getString(R.string.live_query_url)))
        var event: Pair<SubscriptionHandling.Event, ChatSession>? = null
        // The handler runs on the main looper. waitFor idles it so that the event lands in event.
        client.subscribe(query).handleEvents { _, e, chatSession -> event = e to chatSession }
        try {
            // A message is sent each second until the event arrives, so one sent before the
            // subscription is live doesn't leave the test waiting.
            waitFor(every = {
                ParseCloud.callFunction<ParseObject>("createChatObject", mapOf("chatSession" to session.objectId,
                    "text" to "hello", "token" to UUID.randomUUID().toString()))
            }) { event }
        } finally {
            // Disconnects even when waitFor throws.
            client.disconnect()
        }
        // UPDATE, since the message changes the existing session's lastChatObject.
        assertEquals(SubscriptionHandling.Event.UPDATE, event!!.first)
        assertEquals("hello", event!!.second.getParseObject("lastChatObject")!!.getString("text"))
    }

    /** Runs the main looper (where LiveQuery events land) until [value] is set; [every] runs each second. */
    private fun <T> waitFor(every: () -> Unit = {}, value: () -> T?): T {
        val end = System.currentTimeMillis() + 20_000
        // Starts at 0, so every runs on the first round.
        var next = 0L
        while (System.currentTimeMillis() < end) {
            if (System.currentTimeMillis() >= next) { every(); next = System.currentTimeMillis() + 1_000 }
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(50)
        }
        // Takes one last look after the deadline before failing.
        return value() ?: throw AssertionError("no answer from the backend in time")
    }
}
