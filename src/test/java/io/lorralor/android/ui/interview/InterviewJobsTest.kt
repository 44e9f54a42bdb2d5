package io.lorralor.android.ui.interview

import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import android.view.View
import io.lorralor.android.App
import io.lorralor.android.AppTestRunner
import io.lorralor.android.SignedPackageManager
import io.lorralor.android.model.User
import io.lorralor.android.ui.SplashActivity
import io.lorralor.android.ui.interview.detail.InterviewRequestActivity
import io.lorralor.sharedmodule.SharedTestSupport.create
import io.lorralor.sharedmodule.SharedTestSupport.rest
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration
import java.time.Instant

/** The interview jobs through the app's screens, signed in through the app's start, against stubs/parse-server. */
@RunWith(AppTestRunner::class)
@Config(application = App::class, shadows = [SignedPackageManager::class])
class InterviewJobsTest {
    private lateinit var me: String
    private lateinit var campaign: String
    private lateinit var participant: String

    private fun pointer(className: String, id: String) = """{"__type":"Pointer","className":"$className","objectId":"$id"}"""
    private fun date(fromNow: Long) = """{"__type":"Date","iso":"${Instant.now().plusSeconds(fromNow)}"}"""

    private fun <T> waitFor(poll: () -> T?): T {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            poll()?.let { return it }
            Thread.sleep(50)
        }
        error("timed out")
    }

    private fun serverField(className: String, id: String, field: String) =
        rest("GET", "/parse/classes/$className/$id", null)[field]?.jsonPrimitive?.content

    @Before
    fun signIn() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitFor { shadowOf(splash).nextStartedActivity }
        me = User.getCurrentUser().objectId
        campaign = create("Campaign", """{"campaignName":"Interview project","isActive":true}""")
        participant = create("CampaignParticipant", """{"user":${pointer("_User", me)},"campaign":${pointer("Campaign", campaign)},"status":"joined"}""")
    }

    private fun request(status: String) = create("InterviewRequest", """{"campaign":${pointer("Campaign", campaign)},
        "customer":${pointer("_User", me)},"customers":["$me"],"campaignParticipant":${pointer("CampaignParticipant", participant)},
        "participants":["$participant"],"status":"$status","interviewType":"1:1","startTime":${date(86400)},"endTime":${date(88200)}}""")

    private fun open(requestId: String): Activity {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(InterviewRequestActivity::class.java,
            InterviewRequestActivity.getIntent(app, requestId, null, null, participant, false)).setup().get()
        waitFor { activity.findViewById<android.widget.TextView>(io.lorralor.android.R.id.interview_project_name_label).text.takeIf { it.isNotEmpty() } }
        return activity
    }

    @Test
    fun requestShowsItsActionsThenAcceptAndDeclineReachTheServer() {
        val accepted = request("asked")
        val screen = open(accepted)
        assertEquals("Interview project", screen.findViewById<android.widget.TextView>(io.lorralor.android.R.id.interview_project_name_label).text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(io.lorralor.android.R.id.top_action_button_layout3).visibility)
        screen.findViewById<View>(io.lorralor.android.R.id.accept_button).performClick()
        waitFor { serverField("InterviewRequest", accepted, "status")?.takeIf { it == "confirmed" } }

        val declined = request("asked")
        val second = open(declined)
        second.findViewById<View>(io.lorralor.android.R.id.cancel_interview_button).performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).clickOnItem(0)
        waitFor { serverField("InterviewRequest", declined, "status")?.takeIf { it == "customerCancelled" } }
        assertEquals(InterviewRequestActivity.RESULT_DECLINED, shadowOf(second).resultCode)
    }
}
