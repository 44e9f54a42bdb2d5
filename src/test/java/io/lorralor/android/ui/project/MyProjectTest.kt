package io.lorralor.android.ui.project

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.lorralor.android.R
import io.lorralor.android.ui.project.my.MyProjectActivity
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

/** My project against the local backend: a participant's project opens on its task list. */
@RunWith(AppTestRunner::class)
@Config(application = App::class, shadows = [SignedPackageManager::class])
class MyProjectTest {

    private fun pointer(className: String, id: String) = """{"__type":"Pointer","className":"$className","objectId":"$id"}"""

    @Test
    fun aParticipantSeesTheProjectsSurveyTask() {
        val userId = AppTestSupport.signIn()
        val campaign = create("Campaign", """{"campaignName":"Mine","isActive":true,
            "startDate":{"__type":"Date","iso":"2026-12-01T00:00:00.000Z"},"endDate":{"__type":"Date","iso":"2027-01-01T00:00:00.000Z"}}""")
        val participant = create("CampaignParticipant", """{"user":${pointer("_User", userId)},"campaign":${pointer("Campaign", campaign)},
            "status":"confirmed","canSeeProject":true,"isValid":true}""")
        create("SurveyPack", """{"campaign":${pointer("Campaign", campaign)},"title":"First week","packType":"survey","availableForAll":true,
            "sequence":1,"estTime":10}""")

        SharedTestSupport.await { MTKDataManager.Shared.getProjectItems(null) } // the home tab's load of my projects
        val intent = MyProjectActivity.getIntent(RuntimeEnvironment.getApplication(), campaign, participant)
        val activity = Robolectric.buildActivity(MyProjectActivity::class.java, intent).setup().get()
        idleUntil { activity.findViewById<TextView>(R.id.tv_project_title)?.text?.toString() == "Mine" }
        val tasks = { activity.findViewById<RecyclerView>(R.id.rv_task_list) }
        idleUntil { (tasks()?.adapter?.itemCount ?: 0) > 0 }
        @Suppress("UNCHECKED_CAST") val adapter = tasks().adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val row = adapter.createViewHolder(tasks(), adapter.getItemViewType(0)).also { adapter.bindViewHolder(it, 0) }.itemView
        assertEquals("First week", row.findViewById<TextView>(R.id.tv_task_type).text.toString())
    }
}
