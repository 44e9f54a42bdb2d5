package io.lorralor.sdk.sectionsurvey

import android.os.Looper
import io.ktor.client.HttpClient
import io.ktor.client.request.header
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.lorralor.sharedmodule.SharedTestSupport
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/** Survey content on the local backend (stubs/parse-server), written with the master key as a project's owner would. */
object SurveyTestSupport {
    /**
     * This builds Parse's pointer JSON for a reference to another object.
     */
    private fun ptr(className: String, id: String) = """{"__type":"Pointer","className":"$className","objectId":"$id"}"""

    /** A pack with one section holding the given questions (questionType to extra JSON fields), in that order; with
     * [asGrid] they are the rows of one grid question. */
    fun seedSurvey(questions: List<Pair<String, String>>, packType: String = "survey", asGrid: Boolean = false): Pair<String, List<String>> {
        val pack = SharedTestSupport.create("SurveyPack", """{"packType":"$packType","isLive":true}""")
        val section = SharedTestSupport.create("SurveySection", """{"surveyPack":${ptr("SurveyPack", pack)},"sectionSequence":1}""")
        // Question texts are numbered from 1. The returned ids follow the order of the input list.
        val ids = questions.mapIndexed { i, (type, extra) ->
            SharedTestSupport.create("SurveyQuestion", """{"section":${ptr("SurveySection", section)},"questionType":"$type",""" +
                """"text":"Question ${i + 1}","required":true${if (extra.isEmpty()) "" else ",$extra"}}""")
        }
        // A grid is one layout entry listing all ids under "grids". Otherwise each question gets
        // its own {"question": id} entry.
        val layout = if (asGrid) """[{"grids":${ids.joinToString(",", "[", "]") { "\"$it\"" }}}]"""
            else ids.joinToString(",", "[", "]") { """{"question":"$it"}""" }
        // The layout needs the question ids, so it is written last. runBlocking waits for the PUT
        // to finish.
        runBlocking {
            HttpClient().use {
                it.put("${SharedTestSupport.SERVER}/parse/classes/SurveySection/$section") {
                    header("X-Parse-Application-Id", "lorralor-local")
                    header("X-Parse-Master-Key", "lorralor-local-master")
                    contentType(ContentType.Application.Json)
                    setBody("""{"sectionLayout":$layout}""")
                }
            }
        }
        return pack to ids
    }

    /** Runs the main looper until [done] holds (server replies and posted UI work land there). */
    fun idleUntil(done: () -> Boolean) {
        // This allows 30 s, because server round trips land on the main looper.
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            // Throwing AssertionError makes JUnit report a failure rather than an error.
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
