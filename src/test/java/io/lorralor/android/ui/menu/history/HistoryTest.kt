/*
 * Robolectric tests of the history screen in its application and project modes. Each test seeds
 * backend rows linked to the signed-in user, builds HistoryActivity with the mode that getIntent
 * puts in its intent, and waits until the list shows a row with that mode's title view. Inside the
 * wait the list is measured and laid out by hand on every poll, because its row views only become
 * children after a layout pass.
 */
package io.lorralor.android.ui.menu.history

import androidx.recyclerview.widget.RecyclerView
import io.lorralor.android.App
import io.lorralor.android.AppTestRunner
import io.lorralor.android.AppTestSupport
import io.lorralor.android.AppTestSupport.idleUntil
import io.lorralor.android.R
import io.lorralor.android.SignedPackageManager
import io.lorralor.android.ui.project.detail.ProjectDetailActivity
import io.lorralor.sharedmodule.SharedTestSupport.create
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The application history lists the user's applications to a project's gig as rows. */
@RunWith(AppTestRunner::class)
@Config(application = App::class, shadows = [SignedPackageManager::class])
class HistoryTest {
    @Test
    fun anApplicationShowsAsARow() {
        val userId = AppTestSupport.signIn()
        // The chain runs campaign, then gig, then application, linked by pointers; only the
        // application points at the user.
        val campaign = create("Campaign", """{"campaignName":"Past project","isActive":true}""")
        val gig = create("CampaignGig", """{"title":"Past gig","campaign":{"__type":"Pointer","className":"Campaign","objectId":"$campaign"}}""")
        create("TaskApplication", """{"user":{"__type":"Pointer","className":"_User","objectId":"$userId"},
            "campaignGig":{"__type":"Pointer","className":"CampaignGig","objectId":"$gig"}}""")
        val intent = HistoryActivity.getIntent(RuntimeEnvironment.getApplication(), HistoryActivity.APPLICATION)
        // visible() attaches the window, so the list has a place to lay out into.
        val history = Robolectric.buildActivity(HistoryActivity::class.java, intent).setup().visible().get()
        val rows = history.findViewById<RecyclerView>(R.id.rv_histories)
        idleUntil {
            // Zero measure specs mean unspecified, and the fixed 1080 by 1920 layout gives rows
            // room to be created.
            rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
            (0 until rows.childCount).any { rows.getChildAt(it).findViewById<android.view.View>(R.id.tv_application_title) != null }
        }
    }

    @Test
    fun aProjectRowWithoutItsCampaignOpensNothing() {
        val userId = AppTestSupport.signIn()
        // The participation record has no campaign pointer, which is the case under test.
        create("CampaignParticipant", """{"user":{"__type":"Pointer","className":"_User","objectId":"$userId"},"status":"confirmed"}""")
        val intent = HistoryActivity.getIntent(RuntimeEnvironment.getApplication(), HistoryActivity.PROJECT)
        val history = Robolectric.buildActivity(HistoryActivity::class.java, intent).setup().visible().get()
        val rows = history.findViewById<RecyclerView>(R.id.rv_histories)
        var row: android.view.View? = null
        idleUntil {
            rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
            row = (0 until rows.childCount).map { rows.getChildAt(it) }.firstOrNull { it.findViewById<android.view.View>(R.id.tv_project_title) != null }
            row != null
        }
        row!!.performClick()
        // generateSequence drains every started intent until none is left, and none may name
        // ProjectDetailActivity.
        assertTrue(generateSequence { shadowOf(history).nextStartedActivity }.none { it.component?.className == ProjectDetailActivity::class.java.name })
    }
}
