/*
 * Runs MTKSectionSurveyActivity in interview mode, where it shows the one seeded question by id
 * instead of a pack, and checks what it hands back. Pages are read from the RecyclerView inside
 * the ViewPager2. Picking a choice makes the complete button appear, and completing finishes the
 * activity with the chosen texts in the result intent. The second test rebuilds the activity
 * before any answer and expects the question to show again.
 */
package io.lorralor.sdk.sectionsurvey

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import io.lorralor.sdk.sectionsurvey.ui.MTKSectionSurveyActivity
import io.lorralor.sharedmodule.SharedTestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Needs the backend stand-in running (stubs/parse-server): the question comes from getSingleInterviewQuestion. */
@RunWith(RobolectricTestRunner::class)
class InterviewQuestionTest {

    @Test
    fun interviewModeAnswersOneQuestionAndHandsTheAnswerBack() {
        SharedTestSupport.signIn()
        val (_, ids) = SurveyTestSupport.seedSurvey(listOf(
            "multipleChoice" to """"choices":[{"text":"Yes"},{"text":"No"}],"multipleChoiceRule":{"allowMultipleSelection":false}"""))

        val intent = MTKSectionSurveyActivity.getIntent(RuntimeEnvironment.getApplication(), "interview", surveyQuestionId = ids[0])
        val activity = Robolectric.buildActivity(MTKSectionSurveyActivity::class.java, intent).setup().get()
        val pager = activity.findViewById<ViewPager2>(R.id.view_pager)!!
        // ViewPager2 keeps its pages in a RecyclerView, its first child; one child there means the
        // single question page is bound.
        val pages = pager.getChildAt(0) as RecyclerView
        SurveyTestSupport.idleUntil { pages.childCount == 1 }

        val choices = pages.getChildAt(0).findViewById<ViewGroup>(R.id.multiple_choice_container)!!
        (choices.getChildAt(1) as ViewGroup).getChildAt(0).performClick()
        SurveyTestSupport.idleUntil { activity.findViewById<android.view.View>(R.id.complete_button)!!.visibility == android.view.View.VISIBLE }
        activity.findViewById<android.view.View>(R.id.complete_button)!!.performClick()
        SurveyTestSupport.idleUntil { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
        assertEquals("surveyQuestion", result.getStringExtra("interview_result_type"))
        // The answer comes back as a serializable list of the chosen texts.
        assertEquals(listOf("No"), result.getSerializableExtra("interview_result_answer"))
    }

    @Test
    fun interviewScreenIsRecreatedBeforeAnAnswer() {
        SharedTestSupport.signIn()
        val (_, ids) = SurveyTestSupport.seedSurvey(listOf(
            "multipleChoice" to """"choices":[{"text":"Yes"},{"text":"No"}],"multipleChoiceRule":{"allowMultipleSelection":false}"""))

        val intent = MTKSectionSurveyActivity.getIntent(RuntimeEnvironment.getApplication(), "interview", surveyQuestionId = ids[0])
        val controller = Robolectric.buildActivity(MTKSectionSurveyActivity::class.java, intent).setup()
        SurveyTestSupport.idleUntil { (controller.get().findViewById<ViewPager2>(R.id.view_pager)!!.getChildAt(0) as RecyclerView).childCount == 1 }

        // e.g. the device is turned: the restored screen shows the question again
        controller.recreate()
        // Runs the work the rebuilt activity posted to the main looper before the wait begins.
        shadowOf(Looper.getMainLooper()).idle()
        val pages = controller.get().findViewById<ViewPager2>(R.id.view_pager)!!.getChildAt(0) as RecyclerView
        SurveyTestSupport.idleUntil { pages.childCount == 1 }
        assertTrue(pages.getChildAt(0).findViewById<ViewGroup>(R.id.multiple_choice_container)!!.getChildAt(1).isShown)
    }
}
