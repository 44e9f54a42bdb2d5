/*
 * Robolectric tests of a multiple-choice question drawn as a wheel inside the section-survey
 * activity. Each test signs in, seeds a survey through SurveyTestSupport, opens
 * MTKSectionSurveyActivity on the seeded pack in vertical scroll mode, and waits until the
 * RecyclerView has laid out one cell per question. The first test turns the NumberPicker with raw
 * touch events and checks that the cell's answer label and the answers held by
 * KmmSurveyDataManager follow the wheel. The second binds one view holder to two questions in
 * turn, so a reused cell must drop the earlier question's answer.
 */
package io.lorralor.sdk.sectionsurvey

import android.os.SystemClock
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.lorralor.sdk.sectionsurvey.ui.MTKSectionSurveyActivity
import io.lorralor.sdk.sectionsurvey.ui.adapter.SectionCellAdapter
import io.lorralor.sharedmodule.SharedTestSupport
import io.lorralor.sharedmodule.enum_.KmmSurveyScrollType
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** Needs the backend stand-in running (stubs/parse-server): the survey comes from getSurveySection. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h6000dp")
class WheelQuestionTest {

    @Test
    fun aTapBelowTheWheelPicksTheNextChoiceAsTheAnswer() {
        SharedTestSupport.signIn()
        // This choice is longer than twenty characters, so the wheel shows its first 20 characters
        // ("Somewhat more than t") followed by three dots, as checked below.
        val long = "Somewhat more than twenty characters"
        // Each pair is a question type and a JSON fragment for that question; ids[0] is the key
        // the first question's answer is stored under in the final answers map.
        val (pack, ids) = SurveyTestSupport.seedSurvey(listOf(
            "multipleChoice" to """"choices":[{"text":"Less"},{"text":"Same"},{"text":"$long"}],"multipleChoiceRule":{"wheelType":true}"""))
        val intent = MTKSectionSurveyActivity.getIntent(RuntimeEnvironment.getApplication(), "survey",
            surveyPackId = pack, scrollType = KmmSurveyScrollType.VERTICAL_SCROLL)
        val activity = Robolectric.buildActivity(MTKSectionSurveyActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_cell_list)!!
        // The very tall screen set in @Config gives room to lay out every cell at once, so the
        // child count can reach the number of seeded questions.
        SurveyTestSupport.idleUntil { list.childCount == 1 }
        val cell = list.findViewHolderForAdapterPosition(0)!!.itemView
        // The wheel is the first child of ll_wheel; the cast fails if the cell puts anything else
        // there.
        val wheel = cell.findViewById<LinearLayout>(R.id.ll_wheel)!!.getChildAt(0) as NumberPicker

        // the wheel starts on the middle choice and shows long choices shortened; nothing is answered yet
        assertEquals(1, wheel.value)
        assertEquals("Somewhat more than t...", wheel.displayedValues[2])
        assertNull(KmmSurveyDataManager.getFinalAnswersFromQuestionObjects()[ids[0]])

        // a user's tap on the item below the middle one turns the wheel by one (drawn frame by frame)
        val x = wheel.width / 2f
        // NumberPicker shows three rows, each a third of its height, so 5/6 of the height is the
        // middle of the bottom row, the choice after the selected one.
        val y = wheel.height * 5f / 6
        val down = SystemClock.uptimeMillis()
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        // The UP comes 20 ms after the DOWN at the same point, so the picker reads it as a tap
        // rather than a drag or a long press.
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, x, y, 0))
        // 30 steps of 16 ms is about 480 ms. computeScroll is called by hand after each step to
        // advance the picker's scroll one frame at a time.
        repeat(30) { ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS); wheel.computeScroll() }

        // Value 2 is the long third choice; the label and the stored answer carry its full text,
        // not the shortened wheel text.
        assertEquals(2, wheel.value)
        assertEquals(long, cell.findViewById<TextView>(R.id.tv_answer)!!.text.toString())
        assertEquals(listOf(long), KmmSurveyDataManager.getFinalAnswersFromQuestionObjects()[ids[0]])
    }

    @Test
    fun aWheelCellReusedForAnUnansweredQuestionShowsNoAnswer() {
        SharedTestSupport.signIn()
        val wheelQuestion = """"choices":[{"text":"Less"},{"text":"Same"}],"multipleChoiceRule":{"wheelType":true}"""
        val (pack, _) = SurveyTestSupport.seedSurvey(listOf("multipleChoice" to wheelQuestion, "multipleChoice" to wheelQuestion))
        val intent = MTKSectionSurveyActivity.getIntent(RuntimeEnvironment.getApplication(), "survey",
            surveyPackId = pack, scrollType = KmmSurveyScrollType.VERTICAL_SCROLL)
        val activity = Robolectric.buildActivity(MTKSectionSurveyActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_cell_list)!!
        SurveyTestSupport.idleUntil { list.childCount == 2 }
        val adapter = list.adapter as SectionCellAdapter
        val holder = list.findViewHolderForAdapterPosition(0)!!
        val label = holder.itemView.findViewById<TextView>(R.id.tv_answer)!!
        // The colour is read before any answer is set, as the baseline for an unanswered question.
        val noAnswerColor = label.currentTextColor

        // the first question answered and its cell bound again, then the cell reused for the second, unanswered question
        ((adapter.getItemAtIndex(0) as SectionCellAdapter.SurveyItem).data as KmmSurveyQuestion).answers = listOf("Same")
        adapter.bindViewHolder(holder, 0)
        assertEquals("Same", label.text.toString())
        // Binding the same holder to position 1 works like recycling: the label must be emptied
        // and its colour reset, or the second question would show "Same".
        adapter.bindViewHolder(holder, 1)
        assertEquals("", label.text.toString())
        assertEquals(noAnswerColor, label.currentTextColor)
    }
}
