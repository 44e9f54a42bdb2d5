/*
 * Runs QuestionActivity in Robolectric on profiling question packs seeded on the backend, and
 * checks page navigation, guide popups and saved answers. Each test signs in and creates a
 * ProfilingQuestionPack and its ProfilingQuestion records, then launches the activity through
 * start with the extras that select a pack. Answers are entered by finding views in the live
 * hierarchy: an EditText by recursive search, or a choice row by its label. Submit is then tapped.
 * Results are read from the ViewPager's current page, the intents the screen starts, its result
 * code, or a REST query on the backend. Pages follow the questions' sequence values, not the order
 * in which they are created.
 */
package io.lorralor.android.ui.question

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import io.lorralor.android.App
import io.lorralor.android.AppTestRunner
import io.lorralor.android.AppTestSupport
import io.lorralor.android.AppTestSupport.idleUntil
import io.lorralor.android.R
import io.lorralor.android.SignedPackageManager
import io.lorralor.android.ui.question.normal.QuestionActivity
import io.lorralor.android.ui.question.normal.dialog.QuestionGuidePopupDialog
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
    /**
     * Searches depth-first: the view itself first, then each child in order. It returns the first
     * EditText found, or null when the subtree has none.
     */
    private fun editText(view: View): EditText? = when (view) {
        is EditText -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { editText(view.getChildAt(it)) }
        else -> null
    }

    /**
     * Builds QuestionActivity up to the resumed state. The pack name extra is always "About you",
     * whatever title the seeded pack has.
     */
    private fun start(pack: String) = Robolectric.buildActivity(QuestionActivity::class.java,
        // as BuildProfileFragment starts it
        Intent(RuntimeEnvironment.getApplication(), QuestionActivity::class.java)
            .putExtra("type", 20).putExtra("profilingQuestionPackId", pack).putExtra("packName", "About you")).setup().get()

    /**
     * Creates a non-skippable question at the given sequence in the pack and returns its id, which
     * sequenceLogic entries refer to. The fields argument is raw JSON members spliced after a
     * comma, so it must not begin with one.
     */
    private fun question(pack: String, sequence: Int, fields: String) = create("ProfilingQuestion", """{"profilingQuestionPack":{"__type":"Pointer","className":"ProfilingQuestionPack","objectId":"$pack"},
        "sequence":$sequence,"isSkippable":false,$fields}""")

    /** Taps the row of the multiple-choice page's choice [text], then submit. */
    private fun answer(screen: QuestionActivity, text: String) {
        // Searches depth-first for a TextView whose text equals the choice label, and returns null
        // when there is none.
        fun choice(view: View): View? = if (view is TextView && view.text == text) view
            else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { choice(group.getChildAt(it)) } }
        // An adapter on the multiple-choice recycler means the multiple-choice page has been
        // bound.
        idleUntil { screen.window.decorView.findViewById<RecyclerView>(R.id.multiple_choice_recycler)?.adapter != null }
        screen.window.decorView.findViewById<RecyclerView>(R.id.multiple_choice_recycler).scrollToPosition(2) // the rows come after the question's header
        // After the scroll, the choice rows may only be created on a later layout pass, so the
        // search is repeated until the label appears.
        idleUntil { choice(screen.window.decorView) != null }
        var row = choice(screen.window.decorView)!!
        // The label found is a view inside the row, so the loop climbs through its parents to the
        // first view with a click listener, which is the row itself.
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        // After submit, the main looper is idled once so the submit's handling has run before the
        // caller checks the pager or the button.
        screen.findViewById<View>(R.id.submit).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theRankOrderGuideOpensOnARankOrderQuestion() {
        // a device starts only the activities the manifest declares
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        // A signed-in user is needed before the pack can be loaded.
        AppTestSupport.signIn()
        val pack = create("ProfilingQuestionPack", """{"title":"Favourites"}""")
        // The pack's only question is a rank-order question, which is what makes the screen open
        // its guide.
        create("ProfilingQuestion", """{"profilingQuestionPack":{"__type":"Pointer","className":"ProfilingQuestionPack","objectId":"$pack"},
            "sequence":1,"questionType":"rankOrder","text":"Rank these","choices":["Tea","Coffee"],"isSkippable":false}""")
        val screen = start(pack)
        // The captured intent is kept across polls, so later polls do not overwrite it once it is
        // found.
        var guide: Intent? = null
        idleUntil {
            // Drains every intent started since the last poll and keeps the first one aimed at
            // QuestionGuidePopupDialog. With activity checks on, starting an undeclared activity
            // throws instead of being recorded.
            guide = guide ?: generateSequence { shadowOf(screen).nextStartedActivity }
                .firstOrNull { it.component?.className == QuestionGuidePopupDialog::class.java.name }
            guide != null
        }
        // The popup is built from the captured intent, so it receives whatever extras the question
        // screen sent. Its content must be the drag-to-rank guide text.
        val popup = Robolectric.buildActivity(QuestionGuidePopupDialog::class.java, guide).setup().get()
        assertEquals(popup.getString(R.string.common_msg_tap_and_hold_the_left_handle_and_drag_to_set_rank),
            popup.findViewById<TextView>(R.id.popup_content).text.toString())
    }

    @Test
    fun anOpenEndAnswerIsSavedOnTheServer() {
        val userId = AppTestSupport.signIn()
        val pack = create("ProfilingQuestionPack", """{"title":"About you"}""")
        val question = create("ProfilingQuestion", """{"profilingQuestionPack":{"__type":"Pointer","className":"ProfilingQuestionPack","objectId":"$pack"},
            "sequence":1,"questionType":"openEnd","text":"Your city?","isSkippable":false}""")
        val screen = start(pack)
        // The open-end page lives in a fragment, so the test waits until some fragment's view
        // contains an EditText.
        idleUntil { screen.supportFragmentManager.fragments.any { it.view?.let(::editText) != null } }
        val field = screen.supportFragmentManager.fragments.firstNotNullOf { it.view?.let(::editText) }
        field.setText("Lisbon")
        screen.findViewById<View>(R.id.submit).performClick()
        // Finishing after the only question is submitted means the pack is complete. The result
        // code must then be RESULT_OK.
        idleUntil { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)

        // Builds a query in the backend's REST where-clause format, URL-encoded, that matches
        // completions pointing at this pack.
        val where = URLEncoder.encode("""{"profilingQuestionPack":{"__type":"Pointer","className":"ProfilingQuestionPack","objectId":"$pack"}}""", "UTF-8")
        // single() fails if the pack has no completion or more than one, so the submit must create
        // exactly one.
        val saved = rest("GET", "/parse/classes/ProfilingQuestionPackCompletion?where=$where", null)["results"]!!.jsonArray.single().jsonObject
        // The completion must point at the signed-in user.
        assertEquals(userId, saved["user"]!!.jsonObject["objectId"]!!.jsonPrimitive.content)
        // Answers are keyed by question id, and each value is an array. The typed city is its
        // first element.
        assertEquals("Lisbon", saved["answers"]!!.jsonObject[question]!!.jsonArray[0].jsonPrimitive.content)
    }

    @Test
    fun aMultiSelectAnswerFollowsTheSequenceLogicOfItsChoice() {
        // Starts a signed-in session for the pack loaded below.
        AppTestSupport.signIn()
        val pack = create("ProfilingQuestionPack", """{"title":"Drinks"}""")
        // Pages follow sequence: the multiple-choice question (sequence 1) is page 0, tea
        // (sequence 2) is page 1, and coffee (sequence 3) is page 2.
        val tea = question(pack, 2, """"questionType":"openEnd","text":"Why tea?"""")
        val coffee = question(pack, 3, """"questionType":"openEnd","text":"Why coffee?"""")
        // sequenceLogic maps each choice's 1-based position to the id of the next question: "1"
        // (Tea) leads to tea, and "2" (Coffee) leads to coffee.
        question(pack, 1, """"questionType":"multipleChoice","text":"Your drinks?","choices":["Tea","Coffee"],"allowMultipleSelection":true,
            "sequenceLogic":{"1":"$tea","2":"$coffee"}""")
        val screen = start(pack)
        answer(screen, "Coffee")
        // Choosing Coffee skips the tea page and lands on page 2, the coffee question.
        idleUntil { screen.findViewById<ViewPager>(R.id.view_pager).currentItem == 2 }
    }

    @Test
    fun anAnswerWithoutASequenceLogicEntryLeavesTheButtonsEnabled() {
        AppTestSupport.signIn()
        val pack = create("ProfilingQuestionPack", """{"title":"Drinks"}""")
        val tea = question(pack, 2, """"questionType":"openEnd","text":"Why tea?"""")
        // Only choice 1 (Tea) has a sequenceLogic entry.
        question(pack, 1, """"questionType":"multipleChoice","text":"Your drink?","choices":["Tea","Coffee"],"sequenceLogic":{"1":"$tea"}""")
        val screen = start(pack)
        // "Coffee" has no entry: the page stays and its buttons work again, so another answer can be sent
        answer(screen, "Coffee")
        // With no entry for Coffee, the pager stays on the first page.
        assertEquals(0, screen.findViewById<ViewPager>(R.id.view_pager).currentItem)
        assertEquals(true, screen.findViewById<View>(R.id.submit).isEnabled)
        // A second answer on the same page is accepted. Tea's entry then moves the pager to page
        // 1.
        answer(screen, "Tea")
        idleUntil { screen.findViewById<ViewPager>(R.id.view_pager).currentItem == 1 }
    }

    @Test
    fun anABTestingQuestionListsItsImagesWhenOneCannotBeFetched() {
        AppTestSupport.signIn()
        val pack = create("ProfilingQuestionPack", """{"title":"Designs"}""")
        // One image record exists. The second asset id in the question below is not one that was
        // created, so fetching it fails.
        val image = create("ImageMultipleChoice", """{"size":[100,100]}""")
        create("ProfilingQuestion", """{"profilingQuestionPack":{"__type":"Pointer","className":"ProfilingQuestionPack","objectId":"$pack"},
            "sequence":1,"questionType":"ABtesting","text":"Which design?","ABTestingAssets":["$image","gone000001"],"isSkippable":false}""")
        val screen = start(pack)
        // An item count of 2 means the failed image is left out instead of blocking the list.
        idleUntil { screen.window.decorView.findViewById<RecyclerView>(R.id.abtesting_recycler)?.adapter?.itemCount == 2 } // its header and the one image
    }
}
