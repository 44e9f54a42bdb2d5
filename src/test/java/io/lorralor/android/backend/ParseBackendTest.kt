package io.lorralor.android.backend

import android.app.Application
import android.os.Looper
import com.parse.FunctionCallback
import com.parse.Parse
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.livequery.ParseLiveQueryClient
import com.parse.livequery.SubscriptionHandling
import io.lorralor.android.R
import io.lorralor.android.manager.CloudCallManager
import io.lorralor.android.model.ChatSession
import io.lorralor.android.model.ProfilingQuestion
import java.net.URI
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Needs the backend stand-in running (stubs/parse-server/start.sh; .ci/run starts it): a cloud call, a query and a
 * LiveQuery event go from the app's Parse client code to the server and back.
 */
@RunWith(RobolectricTestRunner::class)
class ParseBackendTest {

    @Test
    fun cloudCallQueryAndLiveQueryEventReachTheServer() {
        val app: Application = RuntimeEnvironment.getApplication()
        // as App.registerParseObject and App.onCreate do
        ParseObject.registerSubclass(ChatSession::class.java)
        ParseObject.registerSubclass(ProfilingQuestion::class.java)
        Parse.initialize(Parse.Configuration.Builder(app)
            .applicationId(app.getString(R.string.parse_app_id))
            .clientKey(app.getString(R.string.parse_client_key))
            .server(app.getString(R.string.parse_server_url))
            .build())

        // cloud call: the pack's questions come back as ProfilingQuestion objects
        val pack = ParseObject("ProfilingQuestionPack").apply { put("name", "test pack"); save() }
        ParseObject.create("ProfilingQuestion").apply {
            put("profilingQuestionPack", pack); put("questionType", "singleChoice"); put("sequence", 1); save()
        }
        var questions: List<ProfilingQuestion>? = null
        CloudCallManager.getInstance().getProfilingQuestions("tester", pack.objectId,
            FunctionCallback<ArrayList<ProfilingQuestion>> { result, e -> if (e == null) questions = result else throw e })
        waitFor { questions }
        assertEquals(listOf("singleChoice"), questions!!.map { it.questionType })

        // query: the chat screen's query finds the session
        val session = ChatSession().apply { save() }
        val query = ParseQuery.getQuery(ChatSession::class.java).whereEqualTo("objectId", session.objectId)
            .include("lastChatObject")
        assertEquals(listOf(session.objectId), query.find().map { it.objectId })

        // LiveQuery: a new last message reaches the subscription, with the message itself
        val client = ParseLiveQueryClient.Factory.getClient(URI.create(app.getString(R.string.live_query_url)))
        var event: Pair<SubscriptionHandling.Event, ChatSession>? = null
        client.subscribe(query).handleEvents { _, e, chatSession -> event = e to chatSession }
        val chat = ParseObject("ChatObject").apply { put("text", "hello"); save() }
        try {
            waitFor(every = { session.put("lastChatObject", chat); session.save() }) { event }
        } finally {
            client.disconnect()
        }
        assertEquals(SubscriptionHandling.Event.UPDATE, event!!.first)
        assertEquals("hello", event!!.second.getParseObject("lastChatObject")!!.getString("text"))
    }

    /** Runs the main looper (where the Parse callbacks land) until [value] is set; [every] runs each second. */
    private fun <T> waitFor(every: () -> Unit = {}, value: () -> T?): T {
        val end = System.currentTimeMillis() + 20_000
        var next = 0L
        while (System.currentTimeMillis() < end) {
            if (System.currentTimeMillis() >= next) { every(); next = System.currentTimeMillis() + 1_000 }
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(50)
        }
        return value() ?: throw AssertionError("no answer from the backend in time")
    }
}
