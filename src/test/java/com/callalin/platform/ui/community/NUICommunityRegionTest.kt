/*
 * Robolectric tests that drive NUICommunity against a LocalServer, which answers every request
 * with fixed JSON, and then check both the requests the server recorded and what the UI showed.
 * Each test puts a guest user into NXToySessionManager before any community call. The first test
 * checks that two alarm-count calls look up the community once and reuse its id, and that the next
 * open shows the region alert. The second picks a region in the open community dialog and expects
 * requests for the picked community. Both tests wait by pumping the main looper through
 * awaitUntil.
 */
package com.callalin.platform.ui.community

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.widget.Button
import android.widget.RadioGroup
import android.widget.TextView
import com.callalin.core.LocalServer
import com.callalin.core.Reply
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.community.NXPCommunity
import com.callalin.core_ktx.localization.NXPLocale
import com.callalin.platform.auth.NXPUpdatedUser
import com.callalin.platform.ui.R
import com.callalin.platform.ui.util.NUILocaleManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NUICommunityRegionTest {
    /**
     * Polls done for at most 10 seconds and runs queued main-looper work between checks, so
     * callbacks posted there can fire. On timeout it returns without failing, so a missed wait
     * shows up in the assertion that follows.
     */
    private fun awaitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * Collects the text of every TextView in the tree, depth-first and with children in index
     * order. Views that are neither groups nor TextViews add nothing.
     */
    private fun texts(view: android.view.View): List<String> =
        if (view is android.view.ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.text?.toString())

    @Test
    fun theAlarmCountFindsTheCountrysCommunityOnceAndTheNextOpenAsksAboutTheRegionOnce() {
        // Any path containing new-record-num gets a count of 3. Every other path gets community 77
        // titled "Lounge KR", with no regionChangeList.
        LocalServer { exchange ->
            if (exchange.path.contains("new-record-num")) Reply(200, """{"result":{"newRecordNum":3}}""")
            else Reply(200, """{"communityId":77,"userTitle":"Lounge KR"}""")
        }.use { server ->
            NXToySessionManager.getInstance().onUpdateUser(
                NXPUpdatedUser.Builder().setUserId("1001").setType(NXToyLoginType.LoginTypeGuest.value).setNpToken("t").build())
            val counts = mutableListOf<Int>()
            // The first call must resolve the community id before it can ask for the count, so it
            // also asserts that no error came back.
            NUICommunity.getCommunityAlarmInfo { count, error -> assertEquals(null, error); counts += count }
            awaitUntil { counts.size == 1 }
            NUICommunity.getCommunityAlarmInfo { count, _ -> counts += count }
            awaitUntil { counts.size == 2 }
            // Both calls report the server's count of 3, whether the id was fetched or reused.
            assertEquals(listOf(3, 3), counts)
            // Query strings are cut off so the endsWith checks match bare paths. The copy is taken
            // while holding the list's monitor.
            val paths = synchronized(server.received) { server.received.map { it.path.substringBefore('?') } }
            // One community lookup for two count requests means the second call reused id 77
            // instead of asking again.
            assertEquals(1, paths.count { it.endsWith("/v1/community") })
            assertEquals(2, paths.count { it.endsWith("/v1/community/77/new-record-num") })

            // A community was seen before and the server offers no region list: opening asks first.
            assertFalse(NXPCommunity.getRegionChangeAlertShown())
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            NUICommunity.showCommunity(activity, null, null, null)
            // Waits for any dialog, then checks that showing it set the shown flag.
            awaitUntil { ShadowDialog.getLatestDialog() != null }
            assertTrue(NXPCommunity.getRegionChangeAlertShown())
            val alert = texts(ShadowDialog.getLatestDialog().window!!.decorView)
            // The alert names the community title from the server reply. The collected texts serve
            // as the failure message.
            assertTrue(alert.toString(), alert.any { it.contains("Lounge KR") })
        }
    }

    @Test
    fun aRegionPickedInTheOpenCommunityReopensItWithThatRegionsCommunity() {
        LocalServer { exchange ->
            when {
                // A zero count and a non-existent batch notice keep the open free of other prompts
                // the server could trigger.
                exchange.path.contains("new-record-num") -> Reply(200, """{"result":{"newRecordNum":0}}""")
                exchange.path.contains("batch-notice") -> Reply(200, """{"result":{"isExist":false}}""")
                else -> Reply(200, """{"communityId":${if (exchange.path.contains("communityId=88")) 88 else 77},
                    "regionChangeList":[{"communityId":77,"name":"KR"},{"communityId":88,"name":"US"}]}""")
            }
        }.use { server ->
            NXToySessionManager.getInstance().onUpdateUser(
                NXPUpdatedUser.Builder().setUserId("1001").setType(NXToyLoginType.LoginTypeGuest.value).setNpToken("t").build())
            // A country of its own: the community id kept per country stays unknown for the other tests' country.
            NUILocaleManager.setCountry(NXPLocale.COUNTRY.Korea)
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            NUICommunity.showCommunity(activity, null, null, null)
            // The dialog is a framework fragment, so it is looked up in the activity's android.app
            // fragment manager.
            awaitUntil { activity.fragmentManager.fragments.any { it is NUICommunityDialog } }
            val community = activity.fragmentManager.fragments.filterIsInstance<NUICommunityDialog>().single()
            community.changeTab(NUICommunityDialog.NUICommunityTab.REGION_CHANGE)
            val regions = community.dialog.findViewById<RadioGroup>(R.id.region_group)
            // Checks the group's second option. The test expects that choice to lead to community
            // 88.
            regions.check(regions.getChildAt(1).id)
            // Advances the main looper clock by one second, so delayed work queued by the
            // selection runs before confirming.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            community.dialog.findViewById<Button>(R.id.btn_region_confirm).performClick()
            // Confirming opens a further dialog, and its positive button accepts the change.
            ShadowDialog.getLatestDialog().findViewById<Button>(R.id.alert_btn_positive).performClick()
            // Counts as done once a count request for community 88 arrives, which shows the
            // community was reopened with the new id.
            val reloaded = { server.received.any { it.path.contains("/v1/community/88/new-record-num") } }
            awaitUntil(reloaded)
            // The recorded paths serve as the failure message.
            assertTrue(server.received.map { it.path }.toString(), reloaded())
        }
    }
}
