/*
 * Seeds a campaign with a note, one required survey task and compensation details. It opens the
 * detail screen as a participation invitation and checks the loaded content. It then accepts
 * through the confirmation popup. The join is checked twice: by the result code the screen
 * finishes with, and by querying the server for a CampaignParticipant row that links this user to
 * the campaign.
 */
package io.lorralor.android.ui.project

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import io.lorralor.android.R
import io.lorralor.android.ui.project.detail.ProjectDetailActivity
import io.lorralor.sdk.common.custom.widget.MTKPopup
import io.lorralor.sharedmodule.SharedTestSupport.create
import io.lorralor.sharedmodule.SharedTestSupport.rest
import kotlinx.serialization.json.jsonArray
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
import org.robolectric.Shadows.shadowOf
import java.net.URLEncoder

/** The project detail screen against the local backend: an invited user reads a project and joins it. */
@RunWith(AppTestRunner::class)
@Config(application = App::class, shadows = [SignedPackageManager::class])
class ProjectDetailTest {

    @Test
    fun anInvitedUserReadsTheProjectAndJoinsIt() {
        val userId = AppTestSupport.signIn()
        val campaign = create("Campaign", """{"campaignName":"Detail","campaignNote":"Try the app for a week","isActive":true,
            "startDate":{"__type":"Date","iso":"2026-12-01T00:00:00.000Z"},"endDate":{"__type":"Date","iso":"2027-01-01T00:00:00.000Z"},
            "payoutType":"paypal","compensationDetail":{"currency":"usd","required":{"type":"survey","compensation":"20"}},
            "tasks":{"required":[{"type":"survey","text":"Answer the survey"}]}}""")

        // The type string chooses how the screen treats the campaign. The campaign id is the last
        // argument.
        val intent = ProjectDetailActivity.getIntent(RuntimeEnvironment.getApplication(), "participationInvitation", null, campaign)
        val controller = Robolectric.buildActivity(ProjectDetailActivity::class.java, intent).setup()
        val activity = controller.get()
        val title = activity.findViewById<TextView>(R.id.tv_project_title)
        // The content loads from the server asynchronously, and the title showing is taken as the
        // sign that loading has finished.
        idleUntil { title.text.toString() == "Detail" }
        assertTrue(activity.findViewById<TextView>(R.id.tv_project_description).text.contains("Try the app for a week"))
        assertEquals(1 + 1, activity.findViewById<android.widget.LinearLayout>(R.id.ll_tasks).childCount) // the task, its type's description
        val accept = activity.findViewById<View>(R.id.btn_accept)
        assertEquals(View.VISIBLE, accept.visibility)

        accept.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The accept click only shows a confirmation popup. Its positive button is what performs
        // the join.
        val popup = activity.supportFragmentManager.fragments.filterIsInstance<MTKPopup>().single()
        (popup.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        idleUntil { activity.isFinishing }
        // The screen finishes with result code 8789 after the join.
        assertEquals(8789, shadowOf(activity).resultCode)
        // The where clause is URL-encoded because raw JSON braces and quotes cannot go into a
        // query string.
        val where = URLEncoder.encode("""{"user":{"__type":"Pointer","className":"_User","objectId":"$userId"},"campaign":{"__type":"Pointer","className":"Campaign","objectId":"$campaign"}}""", "UTF-8")
        // Exactly one match, so accepting created a single participant row for this user and
        // campaign.
        assertEquals(1, rest("GET", "/parse/classes/CampaignParticipant?where=$where", null)["results"]!!.jsonArray.size)
    }
}
