/*
 * Drives MyProjectActivity in Robolectric against records seeded on the local backend, and checks
 * what its task list shows and where its rows lead. Each test signs in and creates a Campaign. It
 * then creates a CampaignParticipant that points at the user and the campaign, plus a task source,
 * either a SurveyPack or an AppTestBuildSetting. It loads the project items through
 * MTKDataManager.Shared before it builds the activity from MyProjectActivity.getIntent. Loading
 * finishes later than setup, so every check waits with idleUntil for views to fill. Rows are read
 * by binding the adapter's first item into a new view holder, not by waiting for layout.
 */
package io.lorralor.android.ui.project

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.lorralor.android.R
import io.lorralor.android.ui.project.my.MyProjectActivity
import io.lorralor.android.ui.project.detail.ProjectDetailActivity
import io.lorralor.sharedmodule.SharedTestSupport
import io.lorralor.sharedmodule.SharedTestSupport.create
import io.lorralor.android.manager.MTKDataManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import io.lorralor.android.App
import io.lorralor.android.AppTestRunner
import io.lorralor.android.AppTestSupport.idleUntil
import io.lorralor.android.AppTestSupport
import io.lorralor.android.SignedPackageManager
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** My project against the local backend: a participant's project opens on its task list; its app test opens in the project detail, whose download opens the test's page. */
@RunWith(AppTestRunner::class)
@Config(application = App::class, shadows = [SignedPackageManager::class])
class MyProjectTest {

    /**
     * Builds the backend's JSON pointer to an object of another class. The class name and id are
     * spliced in without escaping, so they must not contain quotes.
     */
    private fun pointer(className: String, id: String) = """{"__type":"Pointer","className":"$className","objectId":"$id"}"""

    /** A signed-in participant's running campaign [name] with one survey pack [pack]: its id and the participant's. */
    private fun participantProject(name: String, pack: String): Pair<String, String> {
        // signIn returns the signed-in user's object id, which the participant's user pointer
        // below refers to.
        val userId = AppTestSupport.signIn()
        // create returns the new object's id, which the pointers below and the activity intent
        // use. The campaign is active and has a start and an end date.
        val campaign = create("Campaign", """{"campaignName":"$name","isActive":true,
            "startDate":{"__type":"Date","iso":"2026-12-01T00:00:00.000Z"},"endDate":{"__type":"Date","iso":"2027-01-01T00:00:00.000Z"}}""")
        // This record links the signed-in user to the campaign. Its id is the second value
        // returned, which getIntent takes after the campaign id.
        val participant = create("CampaignParticipant", """{"user":${pointer("_User", userId)},"campaign":${pointer("Campaign", campaign)},
            "status":"confirmed","canSeeProject":true,"isValid":true}""")
        // The pack is the campaign's only task source, so its title is what the first task row
        // shows in the first test.
        create("SurveyPack", """{"campaign":${pointer("Campaign", campaign)},"title":"$pack","packType":"survey","availableForAll":true,
            "sequence":1,"estTime":10}""")
        // The first value is the campaign id and the second is the participant id, destructured in
        // that order by the tests.
        return campaign to participant
    }

    @Test
    fun aParticipantSeesTheProjectsSurveyTask() {
        // "Mine" is the title awaited on screen, and "First week" is the text expected in the
        // first task row.
        val (campaign, participant) = participantProject("Mine", "First week")

        SharedTestSupport.await { MTKDataManager.Shared.getProjectItems(null) } // the home tab's load of my projects
        val intent = MyProjectActivity.getIntent(RuntimeEnvironment.getApplication(), campaign, participant)
        val activity = Robolectric.buildActivity(MyProjectActivity::class.java, intent).setup().get()
        // The title view may be missing or empty until the project data arrives, hence the safe
        // calls. A matching name shows the load reached the screen.
        idleUntil { activity.findViewById<TextView>(R.id.tv_project_title)?.text?.toString() == "Mine" }
        val tasks = { activity.findViewById<RecyclerView>(R.id.rv_task_list) }
        // The task list fills separately from the title. A missing adapter and an empty one both
        // count as 0 and keep the wait going.
        idleUntil { (tasks()?.adapter?.itemCount ?: 0) > 0 }
        // The unchecked cast lets the test call createViewHolder and bindViewHolder with a plain
        // ViewHolder type.
        @Suppress("UNCHECKED_CAST") val adapter = tasks().adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Creates a holder of the view type row 0 really has and binds position 0 into it, so the
        // row's views can be read without the list laying itself out.
        val row = adapter.createViewHolder(tasks(), adapter.getItemViewType(0)).also { adapter.bindViewHolder(it, 0) }.itemView
        // The survey pack's title appears in the row's task type field.
        assertEquals("First week", row.findViewById<TextView>(R.id.tv_task_type).text.toString())
    }

    @Test
    fun aRefreshAfterTheScreenIsRecreatedFillsTheShownTaskList() {
        val (campaign, participant) = participantProject("Turned", "Daily")

        SharedTestSupport.await { MTKDataManager.Shared.getProjectItems(null) }
        val controller = Robolectric.buildActivity(MyProjectActivity::class.java,
            MyProjectActivity.getIntent(RuntimeEnvironment.getApplication(), campaign, participant)).setup()
        // Calls controller.get() on every check, so after recreate it inspects the new activity
        // instance. It succeeds only when the first row has the survey view type, not just when
        // any row exists.
        val filled = { controller.get().findViewById<RecyclerView>(R.id.rv_task_list)?.adapter?.getItemViewType(0) == SURVEY }
        idleUntil(filled)
        controller.recreate() // as a rotation does: the pager restores its pages without getItem
        controller.get().onRefresh() // a pull to refresh, whose tasks must reach the page shown
        // This second wait is the assertion: it times out if the recreated screen's visible page
        // never gets a survey row from the refresh.
        idleUntil(filled)
    }

    @Test
    fun theAppTestTaskOpensTheTestAppInTheProjectDetail() {
        val userId = AppTestSupport.signIn()
        // The campaign requires one appTest task and has no SurveyPack, so the first row is
        // expected to be the app-test row.
        val campaign = create("Campaign", """{"campaignName":"Trial","isActive":true,"tasks":{"required":[{"type":"appTest"}]},
            "startDate":{"__type":"Date","iso":"2026-12-01T00:00:00.000Z"},"endDate":{"__type":"Date","iso":"2027-01-01T00:00:00.000Z"}}""")
        // The appTest feature and the test user code are set on the participant. The code is what
        // the detail screen later shows.
        val participant = create("CampaignParticipant", """{"user":${pointer("_User", userId)},"campaign":${pointer("Campaign", campaign)},
            "status":"confirmed","canSeeProject":true,"isValid":true,"features":["appTest"],"testUserCode":"T-123"}""")
        // The build setting is offered for android with a custom name, which both the row and the
        // detail show. It also carries a testURL, which the download button must open instead of
        // the installation file URL.
        create("AppTestBuildSetting", """{"campaign":${pointer("Campaign", campaign)},"downloadAvailable":true,"appTypes":["android"],
            "installationFileURL":{"android":"http://localhost/trial.apk"},"customNameAndroid":"Trial App","testURL":"http://localhost/trial"}""")

        SharedTestSupport.await { MTKDataManager.Shared.getProjectItems(null) }
        val intent = MyProjectActivity.getIntent(RuntimeEnvironment.getApplication(), campaign, participant)
        val activity = Robolectric.buildActivity(MyProjectActivity::class.java, intent).setup().get()
        val tasks = { activity.findViewById<RecyclerView>(R.id.rv_task_list) }
        // Waits for the first row to have the app-test view type, not merely for the list to be
        // non-empty.
        idleUntil { tasks()?.adapter?.let { it.itemCount > 0 && it.getItemViewType(0) == APP_TEST } == true }
        @Suppress("UNCHECKED_CAST") val adapter = tasks().adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // APP_TEST can be passed directly because the wait above has established that row 0 has
        // that type.
        val row = adapter.createViewHolder(tasks(), APP_TEST).also { adapter.bindViewHolder(it, 0) }.itemView
        assertEquals("Trial App", row.findViewById<TextView>(R.id.tv_title).text.toString())
        // The click starts ProjectDetailActivity. Robolectric records the started intent instead
        // of launching it.
        row.findViewById<android.view.View>(R.id.task_apptest_main_container).performClick()

        // nextStartedActivity takes the intent recorded by the click, so the detail screen is
        // built with exactly the extras the row sent.
        val detail = Robolectric.buildActivity(ProjectDetailActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // The user code arrives asynchronously. Seeing the participant's code shows the detail has
        // loaded that participant's data.
        idleUntil { detail.findViewById<TextView>(R.id.tv_user_code).text.toString() == "T-123" }
        assertEquals("Trial App", detail.findViewById<TextView>(R.id.tv_app_name).text.toString())
        detail.findViewById<android.view.View>(R.id.tv_app_download).performClick()
        // Clicking download starts an activity whose data URI is the build setting's testURL.
        assertEquals("http://localhost/trial", shadowOf(detail).nextStartedActivity.dataString)
    }

    /**
     * These must equal the view types the task list adapter returns. Any other value makes the
     * waits that compare against them time out.
     */
    private val APP_TEST = 5 // TaskListAdapter's app-test row
    private val SURVEY = 1 // and its survey row
}
