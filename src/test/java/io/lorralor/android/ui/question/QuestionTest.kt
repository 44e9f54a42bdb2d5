package io.lorralor.android.ui.question

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import io.lorralor.android.App
import io.lorralor.android.AppTestRunner
import io.lorralor.android.AppTestSupport
import io.lorralor.android.AppTestSupport.idleUntil
import io.lorralor.android.R
import io.lorralor.android.SignedPackageManager
import io.lorralor.android.ui.question.normal.QuestionActivity
import io.lorralor.sharedmodule.SharedTestSupport.create
import io.lorralor.sharedmodule.SharedTestSupport.rest
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.URLEncoder

/** A profiling question pack from the server is answered in QuestionActivity and the answers are kept on the server. */
@RunWith(AppTestRunner::class)
@Config(application = App::class, shadows = [SignedPackageManager::class])
class QuestionTest {
    private fun editText(view: View): EditText? = when (view) {
        is EditText -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { editText(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun anOpenEndAnswerIsSavedOnTheServer() {
        val userId = AppTestSupport.signIn()
        val pack = create("ProfilingQuestionPack", """{"title":"About you"}""")
        val question = create("ProfilingQuestion", """{"profilingQuestionPack":{"__type":"Pointer","className":"ProfilingQuestionPack","objectId":"$pack"},
            "sequence":1,"questionType":"openEnd","text":"Your city?","isSkippable":false}""")
        // as BuildProfileFragment starts it
        val intent = Intent(RuntimeEnvironment.getApplication(), QuestionActivity::class.java)
            .putExtra("type", 20).putExtra("profilingQuestionPackId", pack).putExtra("packName", "About you")
        val screen = Robolectric.buildActivity(QuestionActivity::class.java, intent).setup().get()
        idleUntil { screen.supportFragmentManager.fragments.any { it.view?.let(::editText) != null } }
        val field = screen.supportFragmentManager.fragments.firstNotNullOf { it.view?.let(::editText) }
        field.setText("Lisbon")
        screen.findViewById<View>(R.id.submit).performClick()
        idleUntil { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)

        val where = URLEncoder.encode("""{"profilingQuestionPack":{"__type":"Pointer","className":"ProfilingQuestionPack","objectId":"$pack"}}""", "UTF-8")
        val saved = rest("GET", "/parse/classes/ProfilingQuestionPackCompletion?where=$where", null)["results"]!!.jsonArray.single().jsonObject
        assertEquals(userId, saved["user"]!!.jsonObject["objectId"]!!.jsonPrimitive.content)
        assertEquals("Lisbon", saved["answers"]!!.jsonObject[question]!!.jsonArray[0].jsonPrimitive.content)
    }
}
