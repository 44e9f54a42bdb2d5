/*
 * Opens a pack of grid questions in the vertical section survey, where all rows share a single
 * cell, and checks both the answering round trip and the row count. The cell's button starts the
 * grid screen for a result, and the answers tapped there come back in the result intent. That
 * intent is fed to the survey by hand, after which KmmSurveyDataManager holds one label per row
 * question id.
 */
package io.lorralor.sdk.sectionsurvey

import android.app.Activity
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import io.lorralor.sdk.sectionsurvey.ui.MTKSectionSurveyActivity
import io.lorralor.sdk.sectionsurvey.ui.grid.MtkGridQuestionScrollActivity
import io.lorralor.sharedmodule.SharedTestSupport
import io.lorralor.sharedmodule.enum_.KmmSurveyScrollType
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Needs the backend stand-in running (stubs/parse-server). */
@RunWith(RobolectricTestRunner::class)
class GridQuestionTest {

    @Test
    fun gridRowsAreAnsweredOnTheGridScreenAndReturnToTheSurvey() {
        SharedTestSupport.signIn()
        val rule = """"gridRule":{"scale":3,"labels":["Bad","OK","Good"]}"""
        // seedSurvey returns the pack id and the row question ids in the given order. With asGrid
        // the rows show as one cell, which the wait for a single child relies on.
        val (pack, rows) = SurveyTestSupport.seedSurvey(listOf("grid" to """"rowText":"Price",$rule""",
            "grid" to """"rowText":"Speed",$rule"""), asGrid = true)

        val survey = Robolectric.buildActivity(MTKSectionSurveyActivity::class.java, MTKSectionSurveyActivity.getIntent(
            RuntimeEnvironment.getApplication(), "survey", surveyPackId = pack, scrollType = KmmSurveyScrollType.VERTICAL_SCROLL)).setup().get()
        val list = survey.findViewById<RecyclerView>(R.id.rv_cell_list)!!
        SurveyTestSupport.idleUntil { list.childCount == 1 }
        list.getChildAt(0).findViewById<android.view.View>(R.id.btn_open_grid_answer)!!.performClick()

        val request = shadowOf(survey).nextStartedActivityForResult
        assertEquals(MtkGridQuestionScrollActivity::class.java.name, request.intent.component?.className)
        val grid = Robolectric.buildActivity(MtkGridQuestionScrollActivity::class.java, request.intent).setup().get()
        val table = grid.findViewById<LinearLayout>(R.id.ll_main_container)!!
        // Each table child is a row whose children are column cells. Column n picks label n, so
        // column 0 is never an answer.
        fun tap(row: Int, column: Int) = ((table.getChildAt(row) as LinearLayout).getChildAt(column) as RelativeLayout).getChildAt(0).performClick()
        // Price gets column 3, the third label, Good; Speed gets column 1, Bad.
        tap(0, 3)
        tap(1, 1)
        grid.findViewById<android.view.View>(R.id.btn_submit)!!.performClick()
        // Submitting must finish with RESULT_OK before the result intent is handed to the survey.
        assertEquals(Activity.RESULT_OK, shadowOf(grid).resultCode)

        shadowOf(survey).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(grid).resultIntent)
        val answers = KmmSurveyDataManager.getFinalAnswersFromQuestionObjects()
        assertEquals(listOf("Good"), answers[rows[0]])
        assertEquals(listOf("Bad"), answers[rows[1]])
        // the answered grid's cell says so
        val completed = list.getChildAt(0).findViewById<android.view.View>(R.id.ll_completed_container)!!
        // The wait covers layout too, since a height read before layout could still be zero.
        SurveyTestSupport.idleUntil { completed.isShown && !completed.isLayoutRequested }
        assertTrue(completed.height > 0)
    }

    @Test
    fun aGridOfSixteenRowsShowsEveryRow() {
        SharedTestSupport.signIn()
        val rule = """"gridRule":{"scale":2,"labels":["No","Yes"]}"""
        val (pack, _) = SurveyTestSupport.seedSurvey((1..16).map { "grid" to """"rowText":"Row $it",$rule""" }, asGrid = true)

        val survey = Robolectric.buildActivity(MTKSectionSurveyActivity::class.java, MTKSectionSurveyActivity.getIntent(
            RuntimeEnvironment.getApplication(), "survey", surveyPackId = pack, scrollType = KmmSurveyScrollType.VERTICAL_SCROLL)).setup().get()
        val list = survey.findViewById<RecyclerView>(R.id.rv_cell_list)!!
        SurveyTestSupport.idleUntil { list.childCount == 1 }
        // the header row of column numbers, then one row a grid question
        assertEquals(17, list.getChildAt(0).findViewById<LinearLayout>(R.id.grids_container)!!.childCount)
    }
}
