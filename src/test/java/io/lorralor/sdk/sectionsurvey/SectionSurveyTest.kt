/*
 * Drives MTKSectionSurveyActivity through survey sections seeded with SurveyTestSupport. It uses a
 * very tall screen qualifier so that every cell of the vertical list is laid out and attached at
 * once. The first test answers one cell of each question type by touching its views and checks the
 * answers KmmSurveyDataManager builds from the question objects. It then confirms and reads the
 * stored SurveyCompletion back over REST. The second test rebinds the text cells and checks that
 * MTKKeyboardAppearance's shared listener list does not grow. It also checks that a keyboard hide
 * clears each field's focus. Cells are looked up by adapter position, which works only while they
 * are attached.
 */
package io.lorralor.sdk.sectionsurvey

import android.app.Activity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import io.lorralor.sdk.sectionsurvey.custom.MTKKeyboardAppearance
import io.lorralor.sdk.sectionsurvey.custom.MTKRangeSeekBarLayout
import io.lorralor.sdk.sectionsurvey.ui.MTKSectionSurveyActivity
import io.lorralor.sharedmodule.SharedTestSupport
import io.lorralor.sharedmodule.enum_.KmmSurveyScrollType
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Needs the backend stand-in running (stubs/parse-server): the survey comes from getSurveySection, answers go to surveySectionCompletion. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h6000dp")
class SectionSurveyTest {

    @Test
    fun answersEachQuestionTypeAndSubmitsTheSection() {
        // A signed-in user is needed to load the survey and store its completion.
        SharedTestSupport.signIn()
        // Each pair is a question type and extra JSON fields. The ids come back in the same order,
        // so ids[i] is the question of cell i.
        val (pack, ids) = SurveyTestSupport.seedSurvey(listOf(
            "multipleChoice" to """"choices":[{"text":"Red"},{"text":"Blue"}],"multipleChoiceRule":{"allowMultipleSelection":false},"localizedText":{"en":"Colour?"}""",
            "likert" to """"rangeRule":{"scale":5,"labels":["1","2","3","4","5"]}""",
            "smiley" to "",
            "range" to """"rangeRule":{"scale":10}""",
            "rankOrder" to """"choices":[{"text":"A"},{"text":"B"},{"text":"C"}],"rankOrderRule":{"allowLastTextEntry":true}""",
            "openEnd" to """"openEndRule":{"isShortForm":false}""",
            "fillBlank" to """"fillBlankRule":{"prefixes":["Food","Rent"],"totalNumber":"100"}""",
            "info" to ""))

        // Vertical scrolling puts every question in the single list read below.
        val intent = MTKSectionSurveyActivity.getIntent(RuntimeEnvironment.getApplication(), "survey",
            surveyPackId = pack, scrollType = KmmSurveyScrollType.VERTICAL_SCROLL)
        // setup runs the activity to the resumed state before the list is read.
        val activity = Robolectric.buildActivity(MTKSectionSurveyActivity::class.java, intent).setup().get()
        // The list exists after setup, but its cells fill in later.
        val list = activity.findViewById<RecyclerView>(R.id.rv_cell_list)!!
        // Eight attached children means all eight questions are laid out, which the tall screen
        // makes possible.
        SurveyTestSupport.idleUntil { list.childCount == 8 }
        // findViewHolderForAdapterPosition returns null for a cell that is not attached, so this
        // relies on the wait above.
        fun cell(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView

        // a question's title is its localized text where it has one
        assertEquals("Colour?", cell(0).findViewById<android.widget.TextView>(R.id.tv_question_title)!!.text.toString())
        // multiple choice: tap "Blue"
        val choices = cell(0).findViewById<ViewGroup>(R.id.multiple_choice_container)!!
        (choices.getChildAt(1) as ViewGroup).getChildAt(0).performClick()
        // likert: every radio and label has a width (a click works on a 0-px view), then the fourth radio button
        val radios = cell(1).findViewById<ViewGroup>(R.id.radio_button_container_five)!!
        // The labels row is checked alongside the radios for zero widths.
        val labels = cell(1).findViewById<ViewGroup>(R.id.label_container_five)!!
        // Collects the indexes of options whose radio or label has a measured width of 0. An empty
        // list means every option can be tapped.
        assertEquals(listOf<Int>(), (0 until 5).filter { i -> listOf(radios, labels).any { (it.getChildAt(i) as ViewGroup).getChildAt(0).measuredWidth == 0 } })
        ((radios.getChildAt(3) as RelativeLayout).getChildAt(0)).performClick()
        // smiley: the happiest face
        cell(2).findViewById<ViewGroup>(R.id.smiley_container)!!.getChildAt(4).performClick()
        // range: progress 6 on a 1..10 scale is the answer "7"
        cell(3).findViewById<MTKRangeSeekBarLayout>(R.id.seek_bar_layout)!!.binding.seekBar.progress = 6
        // rank order: C, A, B, then "D" typed into the other entry
        val ranks = cell(4).findViewById<ViewGroup>(R.id.rank_order_container)!!
        // Tapping C, then A, then B gives them ranks 1, 2 and 3. The text typed into the fourth
        // row becomes the last answer.
        for (i in listOf(2, 0, 1)) (ranks.getChildAt(i) as ViewGroup).getChildAt(0).performClick()
        // The other entry sits in the fourth row, after the three choices.
        ranks.getChildAt(3).findViewById<EditText>(R.id.last_text_entry)!!.setText("D")
        // a choice cell shows only the control of its type: the single choice's radio, the rank order's rank box
        fun controls(box: android.view.View) = listOf(R.id.radio_button, R.id.checkbox, R.id.rank_box_layout, R.id.last_text_entry)
            .filter { box.findViewById<android.view.View>(it).isShown }
        // Single selection shows the radio on the Blue row and hides the checkbox, rank box and
        // text entry.
        assertEquals(listOf(R.id.radio_button), controls(choices.getChildAt(1)))
        // The first rank-order row shows only its rank box.
        assertEquals(listOf(R.id.rank_box_layout), controls(ranks.getChildAt(0)))
        // open end: typed into the focused field
        cell(5).findViewById<EditText>(R.id.edit_text)!!.apply { requestFocus(); setText("Fine") }
        // constant sum: 60 for food and 40 for rent, each kept when its field loses focus
        val sums = cell(6).findViewById<ViewGroup>(R.id.constant_sum_container)!!
        // Returns the number field of constant-sum row i.
        fun sum(i: Int) = sums.getChildAt(i).findViewById<EditText>(R.id.ev_number)!!
        // Focusing the next field takes focus from this one, which keeps 60.
        sum(0).apply { requestFocus(); setText("60") }
        // The second field gets its value while it has focus.
        sum(1).apply { requestFocus(); setText("40") }
        // Moving focus back to the first field makes the second lose focus, so 40 is kept too.
        sum(0).requestFocus()
        // each prefix stands before its own field, with a size: left of it in the row, or above it
        fun before(p: android.view.View, f: android.view.View) = p.width > 0 && p.height > 0 && (p.right <= f.left || p.bottom <= f.top)
        // Lists the rows whose prefix is unsized, or is neither left of nor above its field. The
        // list must be empty.
        assertEquals(listOf<Int>(), (0 until sums.childCount).filter { i -> sums.getChildAt(i).let { !before(it.findViewById(R.id.tv_prefix)!!, it.findViewById(R.id.ev_number)!!) } })

        // Answers are keyed by question id. Each is a list of strings, except fill-blank, which
        // holds prefix and value pairs.
        val answers = KmmSurveyDataManager.getFinalAnswersFromQuestionObjects()
        assertEquals(listOf("Blue"), answers[ids[0]])
        // The fourth radio gives "4".
        assertEquals(listOf("4"), answers[ids[1]])
        // The fifth face, at index 4, gives "5".
        assertEquals(listOf("5"), answers[ids[2]])
        assertEquals(listOf("7"), answers[ids[3]])
        // Ranked order C, A, B comes first, and the typed entry comes after it.
        assertEquals(listOf("C", "A", "B", "D"), answers[ids[4]])
        assertEquals(listOf("Fine"), answers[ids[5]])
        // Values are integers per prefix: 60 + 40 matches the totalNumber of 100.
        assertEquals(listOf(mapOf("prefix" to "Food", "value" to 60), mapOf("prefix" to "Rent", "value" to 40)), answers[ids[6]])

        // The confirm button becomes visible only after the cells are answered, so it is awaited.
        SurveyTestSupport.idleUntil { activity.findViewById<android.view.View>(R.id.btn_confirm)!!.visibility == android.view.View.VISIBLE }
        // The click goes to the inner view of the confirm button, not to its container.
        activity.findViewById<ViewGroup>(R.id.btn_confirm)!!.findViewById<android.view.View>(R.id.confirm_button_internal)!!.performClick()
        // Finishing means the completion was submitted and the result set.
        SurveyTestSupport.idleUntil { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The result intent carries the id of the stored completion, which is used for the REST
        // read.
        val completionId = shadowOf(activity).resultIntent.getStringExtra("surveyCompletionId")!!
        val stored = SharedTestSupport.rest("GET", "/parse/classes/SurveyCompletion/$completionId", null)
        // The stored completion is marked finished.
        assertEquals("true", stored["isFinished"].toString())
        // Stored answers are JSON arrays of strings keyed by question id. The range answer is
        // stored as ["7"].
        assertEquals("[\"7\"]", (stored["answers"] as kotlinx.serialization.json.JsonObject)[ids[3]].toString())
    }

    @Test
    fun textCellsBoundAgainAddNoKeyboardListenersAndStillDropFocusWhenTheKeyboardHides() {
        // A signed-in user is needed to load the seeded survey.
        SharedTestSupport.signIn()
        // There are three text cells: a short-form open end with 1 to 3 boxes, a long-form open
        // end, and a two-field constant sum.
        val (pack, _) = SurveyTestSupport.seedSurvey(listOf(
            "openEnd" to """"openEndRule":{"isShortForm":true,"minShortFormCount":1,"maxShortFormCount":3}""",
            "openEnd" to """"openEndRule":{"isShortForm":false}""",
            "fillBlank" to """"fillBlankRule":{"prefixes":["Food","Rent"],"totalNumber":"100"}"""))
        val intent = MTKSectionSurveyActivity.getIntent(RuntimeEnvironment.getApplication(), "survey",
            surveyPackId = pack, scrollType = KmmSurveyScrollType.VERTICAL_SCROLL)
        val activity = Robolectric.buildActivity(MTKSectionSurveyActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_cell_list)!!
        // Three attached children means all three cells are bound.
        SurveyTestSupport.idleUntil { list.childCount == 3 }
        // Reads the private listeners list of the MTKKeyboardAppearance object by reflection. The
        // object itself is passed as the field's receiver.
        val listeners = MTKKeyboardAppearance::class.java.getDeclaredField("listeners").apply { isAccessible = true }.get(MTKKeyboardAppearance) as List<*>
        // The size after the first binding is the baseline.
        val before = listeners.size

        // the list binds its cells again as it scrolls
        repeat(3) { (0 until 3).forEach { i -> list.adapter!!.bindViewHolder(list.findViewHolderForAdapterPosition(i)!!, i) } }
        // Three rebinds of every cell must leave the listener count unchanged.
        assertEquals(before, listeners.size)

        // a field of each cell, focused, loses its focus when the keyboard goes away
        val fields = listOf(
            (list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ViewGroup>(R.id.short_form_container)!!.getChildAt(2) as io.lorralor.sdk.common.custom.widget.MTKBoxedTextField).textField,
            list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<EditText>(R.id.edit_text)!!,
            list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<ViewGroup>(R.id.constant_sum_container)!!.getChildAt(1).findViewById<EditText>(R.id.ev_number)!!)
        // Each field is checked on its own, with the keyboard shown and hidden around it.
        for (field in fields) {
            // The field must hold focus before the keyboard events.
            field.requestFocus()
            // The keyboard is reported shown and then hidden, in that order.
            MTKKeyboardAppearance.onShow(true)
            MTKKeyboardAppearance.onShow(false)
            // Hiding the keyboard must clear the field's focus.
            assertFalse(field.hasFocus())
        }
    }
}
