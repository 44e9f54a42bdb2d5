/*
 * Walks the mobile-UX screens under Robolectric: the instruction's steps, the detail screen, and
 * HoverService's floating overlay. The instruction tests drive
 * MobileUxInstructionActivity.navigateForward directly and check which fragment holds the
 * container after each step. The hover tests seed a campaign, participant, MobileUX and task on a
 * running Parse backend. They load the user's projects through KmmParseCloud, start the service
 * from the intent the detail screen records, and tap the overlay's views, which Robolectric's
 * window manager lists. Progress is then read back from the server's MobileUXTaskComplete records.
 */
package io.lorralor.android.ui.mobileux

import android.os.Looper
import io.lorralor.android.App
import io.lorralor.android.AppTestRunner
import io.lorralor.android.R
import io.lorralor.android.SignedPackageManager
import io.lorralor.android.ui.mobileux.detail.MobileUxDetailActivity
import io.lorralor.android.ui.mobileux.instruction.MobileUxInstructionActivity
import io.lorralor.android.ui.mobileux.instruction.fragment.DisturbSettingFragment
import io.lorralor.android.ui.mobileux.instruction.fragment.InstructionFragment
import io.lorralor.android.ui.mobileux.instruction.fragment.PermissionSettingFragment
import io.lorralor.android.ui.mobileux.instruction.fragment.TouchSettingFragment
import io.lorralor.android.ui.mobileux.instruction.fragment.TutorialFragment
import io.lorralor.android.ui.mobileux.instruction.fragment.WatchVideoFragment
import android.widget.TextView
import io.lorralor.android.AppTestSupport
import io.lorralor.sharedmodule.SharedTestSupport.create
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.content.Context
import android.view.View
import android.view.WindowManager
import io.lorralor.android.ui.SplashActivity
import io.lorralor.android.ui.mobileux.hover.HoverService
import io.lorralor.android.ui.mobileux.hover.widget.LorralorHoverContainer
import io.lorralor.android.ui.mobileux.hover.widget.LorralorHoverPopup
import io.lorralor.sharedmodule.SharedTestSupport.awaitCallback
import io.lorralor.sharedmodule.SharedTestSupport.rest
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.net.URLEncoder

/** The mobile-UX instruction's first run: six steps forward, then the task's detail screen; back from the first step closes it. */
@RunWith(AppTestRunner::class)
@Config(application = App::class, shadows = [SignedPackageManager::class])
class MobileUxInstructionTest {
    @Test
    fun firstRunWalksTheStepsThenOpensTheTaskDetail() {
        val app = RuntimeEnvironment.getApplication()
        // The intent carries a null first argument, the participant id "participant1" and the
        // mobile UX id "ux1".
        val screen = Robolectric.buildActivity(MobileUxInstructionActivity::class.java,
            MobileUxInstructionActivity.getIntent(app, null, "participant1", "ux1")).setup().get()
        screen.ibNoticeClose.performClick() // the notice closes with its close button
        assertTrue(!screen.ibNoticeClose.isShown)
        // The six steps are expected in this order, each one in the same container.
        listOf(InstructionFragment::class.java, PermissionSettingFragment::class.java, DisturbSettingFragment::class.java,
            TouchSettingFragment::class.java, WatchVideoFragment::class.java, TutorialFragment::class.java).forEach {
            // Idling commits the fragment transaction queued by the previous step.
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(it.simpleName, it.isInstance(screen.supportFragmentManager.findFragmentById(R.id.fl_container)))
            (screen.supportFragmentManager.findFragmentById(R.id.fl_container) as? TutorialFragment)?.run {
                swipeViewPager.setCurrentItem(3, false) // the last page: its tabs and text show under the pager, and Next
                shadowOf(Looper.getMainLooper()).idle()
                // isShown together with a height above zero means each view is really visible and
                // laid out, not just present.
                listOf(tabLayout, tvInstruction, btnNext).forEach { v -> assertTrue(v.isShown && v.height > 0) }
            }
            // Advances one step. After the sixth step, this finishes the screen and starts the
            // detail.
            screen.navigateForward(true)
        }
        assertTrue(screen.isFinishing)
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(MobileUxDetailActivity::class.java.name, next.component?.className)
        // The mobile UX id from the first intent is passed on to the detail screen.
        assertEquals("ux1", next.getStringExtra("io.lorralor.android.MOBILE_UX"))

        val again = Robolectric.buildActivity(MobileUxInstructionActivity::class.java,
            MobileUxInstructionActivity.getIntent(app, null, "participant1", "ux1")).setup().get()
        // Going back from the first step closes the screen.
        again.navigateForward(false)
        assertTrue(again.isFinishing)
    }

    /** The system rebuilds the screen (a rotation, a restored process) while each step shows: it comes back without a crash. */
    @Test
    fun eachStepIsRebuiltAfterARotation() {
        val intent = MobileUxInstructionActivity.getIntent(RuntimeEnvironment.getApplication(), null, "participant1", "ux1")
        // Step runs from 0 to 5. Each round builds a fresh screen and advances it that many steps
        // before the rebuild.
        repeat(6) { step ->
            val screen = Robolectric.buildActivity(MobileUxInstructionActivity::class.java, intent).setup()
            repeat(step) { screen.get().navigateForward(true) }
            shadowOf(Looper.getMainLooper()).idle()
            screen.recreate()
            shadowOf(Looper.getMainLooper()).idle()
            // The !! calls fail the test if the rebuilt container is empty or its fragment has no
            // view.
            assertTrue(screen.get().supportFragmentManager.findFragmentById(R.id.fl_container)!!.view!!.isShown)
        }
    }

    @Test
    fun detailNamesTheProjectFromTheServer() {
        val me = AppTestSupport.signIn()
        val campaign = create("Campaign", """{"campaignName":"UX project","campaignNote":"Try the shop app","isActive":true}""")
        val participant = create("CampaignParticipant", """{"user":{"__type":"Pointer","className":"_User","objectId":"$me"},
            "campaign":{"__type":"Pointer","className":"Campaign","objectId":"$campaign"},"status":"joined"}""")
        val screen = Robolectric.buildActivity(MobileUxDetailActivity::class.java,
            MobileUxDetailActivity.getIntent(RuntimeEnvironment.getApplication(), participant, "ux1")).setup().get()
        val text = screen.findViewById<TextView>(R.id.tv_campaign_description)
        // The description comes from the campaign through the participant and loads
        // asynchronously, so the test polls for it.
        AppTestSupport.idleUntil { text.text.contains("Try the shop app") }
    }

    /** The hover popup of a running task (HoverService's overlay): start, complete the task, end the test; each reaches the server. */
    @Test
    fun hoverPopupReportsTheTaskThenTheEnd() {
        val me = AppTestSupport.signIn()
        // Builds the Parse pointer JSON that links the records below.
        fun pointer(className: String, id: String) = """{"__type":"Pointer","className":"$className","objectId":"$id"}"""
        val campaign = create("Campaign", """{"campaignName":"UX project","isActive":true}""")
        val participant = create("CampaignParticipant", """{"user":${pointer("_User", me)},"campaign":${pointer("Campaign", campaign)},"status":"joined"}""")
        val ux = create("MobileUX", """{"campaign":${pointer("Campaign", campaign)}}""")
        val task = create("MobileUXTask", """{"mobileUx":${pointer("MobileUX", ux)},"taskDescription":"Open the shop","sequence":1}""")
        // The MobileUX record lists its task ids in a "tasks" array.
        rest("PUT", "/parse/classes/MobileUX/$ux", """{"tasks":["$task"]}""")
        // Blocks until the cloud call answers. The user's projects are loaded before
        // getCampaignObject below, whose result must not be null.
        awaitCallback<Boolean> { KmmParseCloud.getMyProjectsDetails(null, it) }

        val detail = Robolectric.buildActivity(MobileUxDetailActivity::class.java,
            MobileUxDetailActivity.getIntent(RuntimeEnvironment.getApplication(), participant, ux)).setup().get()
        detail.startHoverService(KmmThinkerDataManager.getCampaignObject(participant)!!, participant, "jwt", "ws://127.0.0.1:9", 1234L, "pin", "token", null)
        // Under Robolectric, startHoverService only records the intent. The test builds the
        // service from that intent and runs its create and start command.
        val service = Robolectric.buildService(HoverService::class.java, shadowOf(detail).nextStartedService).create().startCommand(0, 1).get()
        // The shadow window manager lists the views that the service added as overlays.
        val windows = shadowOf(service.getSystemService(Context.WINDOW_SERVICE) as WindowManager) as ShadowWindowManagerImpl
        // single requires exactly one hover popup.
        val popup = windows.views.filterIsInstance<LorralorHoverPopup>().single()
        // The where filter is JSON and has to be URL-encoded in the query string.
        fun where(json: String) = "/parse/classes/MobileUXTaskComplete?where=" + URLEncoder.encode(json, "UTF-8")
        // Returns the participant's first task-complete record, or null if there is none yet.
        fun report() = (rest("GET", where("""{"participant":${pointer("CampaignParticipant", participant)}}"""), null)["results"] as JsonArray).firstOrNull() as JsonObject?
        fun tap() { popup.findViewById<View>(R.id.btn_action).performClick(); shadowOf(Looper.getMainLooper()).idle() }

        tap() // instruction -> the task
        tap() // start the task: the overlay steps aside
        // While the task runs, the popup is hidden.
        assertEquals(View.GONE, popup.visibility)
        tap() // the task is done
        AppTestSupport.idleUntil { report() != null }
        // The record lists the one completed task by its id.
        assertEquals(listOf(task), (report()!!["completedTaskIds"] as JsonArray).map { it.jsonPrimitive.content })
        // Once the report is saved, the button offers to end the test.
        AppTestSupport.idleUntil { popup.findViewById<TextView>(R.id.btn_action_text).text == detail.getString(R.string.common_text_end_test) }
        assertTrue(popup.findViewById<View>(R.id.btn_action).isEnabled)
        tap() // end the test: the report is closed and the app reopens
        // The end is written to the same record as isMobileUxEnd.
        AppTestSupport.idleUntil { report()!!["isMobileUxEnd"]?.jsonPrimitive?.content == "true" }
        AppTestSupport.idleUntil { !popup.isAttachedToWindow } // the overlay is gone
        // When the test ends, the service opens SplashActivity.
        assertEquals(SplashActivity::class.java.name, shadowOf(service).nextStartedActivity.component?.className)
    }

    /** Without a mobile UX the service has no popup; tapping its floating icon open and closed still works. */
    @Test
    fun hoverIconWithoutAMobileUxOpensAndCloses() {
        val me = AppTestSupport.signIn()
        fun pointer(className: String, id: String) = """{"__type":"Pointer","className":"$className","objectId":"$id"}"""
        val campaign = create("Campaign", """{"campaignName":"UX project","isActive":true}""")
        val participant = create("CampaignParticipant", """{"user":${pointer("_User", me)},"campaign":${pointer("Campaign", campaign)},"status":"joined"}""")
        awaitCallback<Boolean> { KmmParseCloud.getMyProjectsDetails(null, it) }

        // A null mobile UX id leaves the service with nothing to show in a popup.
        val detail = Robolectric.buildActivity(MobileUxDetailActivity::class.java,
            MobileUxDetailActivity.getIntent(RuntimeEnvironment.getApplication(), participant, null)).setup().get()
        detail.startHoverService(KmmThinkerDataManager.getCampaignObject(participant)!!, participant, "jwt", "ws://127.0.0.1:9", 1234L, "pin", "token", null)
        val service = Robolectric.buildService(HoverService::class.java, shadowOf(detail).nextStartedService).create().startCommand(0, 1).get()
        val windows = shadowOf(service.getSystemService(Context.WINDOW_SERVICE) as WindowManager) as ShadowWindowManagerImpl
        // Without a popup, the floating icon container is the overlay that gets added.
        val icon = windows.views.filterIsInstance<LorralorHoverContainer>().single()
        icon.onClickHover() // open
        icon.onClickHover() // close
        shadowOf(Looper.getMainLooper()).idle()
        // After opening and closing, the icon stays attached and no popup has been added.
        assertTrue(icon.isAttachedToWindow && windows.views.none { it is LorralorHoverPopup })
    }
}
