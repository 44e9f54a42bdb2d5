package io.lorralor.sdk.sectionsurvey

import android.app.Activity
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import io.lorralor.sdk.sectionsurvey.custom.MTKRangeSeekBarLayout
import io.lorralor.sdk.sectionsurvey.ui.MTKSectionSurveyActivity
import io.lorralor.sharedmodule.SharedTestSupport
import io.lorralor.sharedmodule.enum_.KmmSurveyScrollType
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Needs the backend stand-in running (stubs/parse-server): the survey comes from getSurveySection, answers go to surveySectionCompletion. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class SectionSurveyTest {

    @Test
    fun answersEachQuestionTypeAndSubmitsTheSection() {
        SharedTestSupport.signIn()
        val (pack, ids) = SurveyTestSupport.seedSurvey(listOf(
            "multipleChoice" to """"choices":[{"text":"Red"},{"text":"Blue"}],"multipleChoiceRule":{"allowMultipleSelection":false}""",
            "likert" to """"rangeRule":{"scale":5,"labels":["1","2","3","4","5"]}""",
            "smiley" to "",
            "range" to """"rangeRule":{"scale":10}""",
            "info" to ""))

        val intent = MTKSectionSurveyActivity.getIntent(RuntimeEnvironment.getApplication(), "survey",
            surveyPackId = pack, scrollType = KmmSurveyScrollType.VERTICAL_SCROLL)
        val activity = Robolectric.buildActivity(MTKSectionSurveyActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_cell_list)!!
        SurveyTestSupport.idleUntil { list.childCount == 5 }
        fun cell(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView

        // multiple choice: tap "Blue"
        val choices = cell(0).findViewById<ViewGroup>(R.id.multiple_choice_container)!!
        (choices.getChildAt(1) as ViewGroup).getChildAt(0).performClick()
        // likert: the fourth radio button
        val radios = cell(1).findViewById<ViewGroup>(R.id.radio_button_container_five)!!
        ((radios.getChildAt(3) as RelativeLayout).getChildAt(0)).performClick()
        // smiley: the happiest face
        cell(2).findViewById<ViewGroup>(R.id.smiley_container)!!.getChildAt(4).performClick()
        // range: progress 6 on a 1..10 scale is the answer "7"
        cell(3).findViewById<MTKRangeSeekBarLayout>(R.id.seek_bar_layout)!!.binding.seekBar.progress = 6

        val answers = KmmSurveyDataManager.getFinalAnswersFromQuestionObjects()
        assertEquals(listOf("Blue"), answers[ids[0]])
        assertEquals(listOf("4"), answers[ids[1]])
        assertEquals(listOf("5"), answers[ids[2]])
        assertEquals(listOf("7"), answers[ids[3]])

        SurveyTestSupport.idleUntil { activity.findViewById<android.view.View>(R.id.btn_confirm)!!.visibility == android.view.View.VISIBLE }
        activity.findViewById<ViewGroup>(R.id.btn_confirm)!!.findViewById<android.view.View>(R.id.confirm_button_internal)!!.performClick()
        SurveyTestSupport.idleUntil { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val completionId = shadowOf(activity).resultIntent.getStringExtra("surveyCompletionId")!!
        val stored = SharedTestSupport.rest("GET", "/parse/classes/SurveyCompletion/$completionId", null)
        assertEquals("true", stored["isFinished"].toString())
        assertEquals("[\"7\"]", (stored["answers"] as kotlinx.serialization.json.JsonObject)[ids[3]].toString())
    }
}
