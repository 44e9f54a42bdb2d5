/*
 * Drives the main screen under Robolectric against a running Parse backend and checks what the
 * user sees after each job. Each test seeds the server through the shared REST helpers or
 * putConfig, builds MainActivity, then acts through its views. Results are read with waitFor,
 * which steps the main looper and real time together so that server replies arriving on other
 * threads get delivered. Random UUIDs keep each run's records apart on a server that keeps them.
 * The global config is changed for one test only and put back in a finally block.
 */
package io.lorralor.android.ui.main

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.parse.ParseUser
import io.lorralor.android.model.User
import io.lorralor.android.App
import io.lorralor.android.AppTestRunner
import io.lorralor.android.AppTestSupport
import io.lorralor.android.R
import io.lorralor.android.SignedPackageManager
import io.lorralor.android.ui.SplashActivity
import io.lorralor.android.ui.gig.detail.GigDetailActivity
import io.lorralor.android.ui.main.gig.GigListAdapter
import io.lorralor.android.ui.main.gig.GigsBottomSheetDialogFragment
import io.lorralor.android.ui.main.gig.GigsFragment
import io.lorralor.sharedmodule.SharedTestSupport.create
import io.lorralor.sharedmodule.SharedTestSupport.rest
import androidx.fragment.app.DialogFragment
import io.lorralor.sdk.common.custom.widget.MTKPopup
import io.lorralor.sdk.common.custom.widget.MTKPopupWithInput
import io.lorralor.sdk.common.custom.widget.MTKSelectionDialog
import io.lorralor.sharedmodule.widget.SimplePopup
import io.lorralor.sharedmodule.utils.KmmStrings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.util.UUID

/**
 * Jobs of the main screen against the backend (stubs/parse-server): the global config's update and maintenance
 * notices, the gigs tab's list and its filter, a shared-gig deep link (as Splash stores Branch's) opening the gig,
 * and log-out from the drawer back to the start.
 */
@RunWith(AppTestRunner::class)
@Config(application = App::class, shadows = [SignedPackageManager::class])
class MainScreenJobsTest {
    @Test
    fun configShowsUpdateAndMaintenanceNotices() {
        // The maintenance window runs from one minute before now to ten minutes after it, so it is
        // active for the whole test. For example, with now at 1,000,000 the window is 940,000 to
        // 1,600,000.
        val now = System.currentTimeMillis()
        val maintenance = """[{"startTime":${now - 60_000},"endTime":${now + 600_000},"message":{"en":{"title":"Maintenance","text":"Back soon"}}}]"""
        val main = try {
            // The update assertion below depends on the raised minimum build of 2.
            putConfig("""{"minimumSupportBuild_android":2,"maintenance":$maintenance}""")
            // Waiting for parseConfig makes sure the app has read the changed config before the
            // finally block puts the server back. Otherwise the activity could load the restored
            // values and show no notices.
            Robolectric.buildActivity(MainActivity::class.java).setup().get().also { main ->
                waitFor<Any> { (main.application as App).parseConfig }
            }
        } finally {
            // Runs even if setup or the wait throws, so later tests and runs never start with the
            // notices switched on.
            putConfig("""{"minimumSupportBuild_android":1,"maintenance":[]}""")
        }
        // Both notices come up as separate MTKPopups. The poll returns only once at least two of
        // them have a message text, reading the text from each dialog's standard message view.
        val messages = waitFor {
            main.supportFragmentManager.fragments.filterIsInstance<MTKPopup>()
                .mapNotNull { it.dialog?.findViewById<TextView>(android.R.id.message)?.text?.toString() }.takeIf { it.size >= 2 }
        }
        // Builds the expected text from the same string key and app name, so the check does not
        // depend on the translation.
        val update = KmmStrings.format(main, "android_msg_your_lorralor_app_is_outdated", listOf(main.getString(R.string.app_name)))
        // containsAll ignores the order in which the popups opened. On failure, the message lists
        // the texts that were found.
        assertTrue(messages.toString(), messages.containsAll(listOf(update, "Back soon")))
    }

    @Test
    fun gigsTabListsTheServersGigsAndFilters() {
        AppTestSupport.signIn()
        // The tag makes both titles unique, because gigs from earlier runs stay on the server.
        val tag = UUID.randomUUID()
        create("CampaignGig", """{"title":"Any $tag"}""")
        // One gig targets android and the other has no target. The recommended filter below tells
        // them apart.
        create("CampaignGig", """{"title":"Android $tag","targetDevice":"android"}""")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Setting selectedItemId runs the navigation listener in the same way a tap on the tab
        // would.
        main.findViewById<BottomNavigationView>(R.id.bnv_navigation).selectedItemId = R.id.navigation_gigs
        val gigs = waitFor { main.supportFragmentManager.findFragmentById(R.id.fl_container) as? GigsFragment }
        // Titles are read from the adapter's submitted list rather than from the rows, so gigs
        // that are off screen count too.
        val titles = { (gigs.binding.homeRecyclerView.adapter as GigListAdapter).currentList.map { it.gig.title } }
        // waitFor only returns on a non-null value. true.takeIf turns the condition into true or
        // null.
        waitFor { true.takeIf { titles().containsAll(listOf("Any $tag", "Android $tag")) } }

        gigs.binding.gigsFilterContainer.performClick()
        val sheet = waitFor { main.supportFragmentManager.fragments.filterIsInstance<GigsBottomSheetDialogFragment>().firstOrNull()?.view }
        sheet.findViewById<View>(R.id.recommended_container).performClick()
        val firstRow = { gigs.binding.homeRecyclerView.getChildAt(0)?.findViewById<TextView>(R.id.gig_list_title)?.text?.toString() }
        // The second part waits until the first laid-out row shows the first item of the new list,
        // so the RecyclerView has redrawn after the filter changed.
        waitFor { true.takeIf { "Any $tag" !in titles() && firstRow() == titles().first() } }
        assertTrue("Android $tag" in titles())
        // The filter bar's title switches to the chosen filter.
        assertEquals(main.getString(R.string.common_text_recommended), gigs.binding.gigsFilterTitle.text.toString())
    }

    @Test
    fun cancelledApplicationLeavesTheAppliedFilterOnRefresh() {
        // signIn returns the signed-in user's objectId, which the pointer below uses.
        val me = AppTestSupport.signIn()
        val title = "Applied ${UUID.randomUUID()}"
        val gig = create("CampaignGig", """{"title":"$title"}""")
        // Parse pointers link the application to this user and this gig, which puts the gig under
        // the applied filter.
        val application = create("TaskApplication", """{"user":{"__type":"Pointer","className":"_User","objectId":"$me"},
            "campaignGig":{"__type":"Pointer","className":"CampaignGig","objectId":"$gig"}}""")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bnv_navigation).selectedItemId = R.id.navigation_gigs
        val gigs = waitFor { main.supportFragmentManager.findFragmentById(R.id.fl_container) as? GigsFragment }
        gigs.binding.gigsFilterContainer.performClick()
        val sheet = waitFor { main.supportFragmentManager.fragments.filterIsInstance<GigsBottomSheetDialogFragment>().firstOrNull()?.view }
        sheet.findViewById<View>(R.id.applied_gigs_container).performClick()
        val titles = { (gigs.binding.homeRecyclerView.adapter as GigListAdapter).currentList.map { it.gig.title } }
        // Exact equality: the applied filter must hold this gig and nothing else.
        waitFor { true.takeIf { titles() == listOf(title) } }

        // The application is cancelled on the server only, so the app finds out only on its next
        // load.
        rest("PUT", "/parse/classes/TaskApplication/$application", """{"isCanceled":true}""")
        // Calling onRefresh directly stands in for the pull-to-refresh gesture. The list has to be
        // fetched again for the cancelled gig to drop out.
        gigs.onRefresh()
        waitFor { true.takeIf { titles().isEmpty() } }
    }

    /** A rotation with the filter sheet and popups open: the rebuilt screen closes them, as it has no listener, texts or blocks for them. */
    @Test
    fun rotationClosesTheFilterSheetAndPopups() {
        AppTestSupport.signIn()
        // The controller is kept so that recreate can be called on it later.
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = screen.get()
        main.findViewById<BottomNavigationView>(R.id.bnv_navigation).selectedItemId = R.id.navigation_gigs
        // Clicking the filter bar opens the bottom sheet, the first of the six dialog fragments.
        waitFor { main.supportFragmentManager.findFragmentById(R.id.fl_container) as? GigsFragment }.binding.gigsFilterContainer.performClick()
        MTKPopup().setBodyText("Body").showWithContext(main)
        SimplePopup().setBodyText("Body").showWithContext(main)
        MTKPopupWithInput().setBodyText("Body").showWithContext(main)
        // A second MTKPopupWithInput class, from the shared module, is shown next to the one
        // above.
        io.lorralor.sharedmodule.widget.MTKPopupWithInput().setBodyText("Body").showWithContext(main)
        MTKSelectionDialog().setItems(arrayOf("Item")).showWithContext(main)
        // Six is the filter sheet plus the five popups.
        waitFor { true.takeIf { main.supportFragmentManager.fragments.count { it is DialogFragment } == 6 } }
        // recreate destroys the activity and builds a new instance in its place.
        screen.recreate()
        // Idling lets any dismissals posted during the rebuild run before the check.
        shadowOf(Looper.getMainLooper()).idle()
        // screen.get() now returns the rebuilt instance.
        assertEquals(listOf<Any>(), screen.get().supportFragmentManager.fragments.filterIsInstance<DialogFragment>())
    }

    @Test
    fun logOutReturnsToStartWithUserReset() {
        // A fresh address each run, because signing up again with the same username would fail.
        val email = "logout-${UUID.randomUUID()}@example.com"
        // signUp blocks, and the new user becomes the current user, so MainActivity opens signed
        // in.
        User().apply { username = email; setEmail(email); setPassword("Abcdef1!") }.signUp()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.binding.layoutNavigation.llMenuMoreLogout.performClick()
        // nextStartedActivity is null until an activity starts, and it clears the record once
        // read.
        val next = waitFor { shadowOf(main).nextStartedActivity }
        assertEquals(SplashActivity::class.java.name, next.component?.className)
        waitFor { true.takeIf { ParseUser.getCurrentUser() == null } } // the log-out ends off the main thread
    }

    @Test
    fun sharedGigDeepLinkOpensTheGig() {
        val app = RuntimeEnvironment.getApplication() as App
        // The link is put on the App before MainActivity is built, so the activity finds it on
        // start.
        app.activeDeepLink = JSONObject(mapOf("type" to "sharedTask", "campaignGigId" to "gig123"))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val gig = waitFor { shadowOf(main).nextStartedActivity }
        assertEquals(GigDetailActivity::class.java.name, gig.component?.className)
        // The deep link's type and gig id are passed on as extras.
        assertEquals(listOf("sharedTask", "gig123"), listOf(gig.getStringExtra("EXTRA_BRANCH_TYPE"), gig.getStringExtra("EXTRA_GIG_ID")))
        // The screen clears the link once it has used it, so the gig is not opened a second time.
        waitFor { true.takeIf { app.activeDeepLink == null } }
    }

    /** Changes the server's global config with the master key, as its operators do. */
    private fun putConfig(params: String) {
        val connection = URL("http://localhost:1337/parse/config").openConnection() as HttpURLConnection
        connection.requestMethod = "PUT"
        connection.doOutput = true
        // Parse Server accepts writes to the config only with the master key, so both keys go in
        // headers.
        connection.setRequestProperty("X-Parse-Application-Id", "lorralor-local")
        connection.setRequestProperty("X-Parse-Master-Key", "lorralor-local-master")
        connection.setRequestProperty("Content-Type", "application/json")
        // Parse expects the new values wrapped in a "params" object. use closes the stream even if
        // the write throws.
        connection.outputStream.use { it.write("""{"params":$params}""".toByteArray()) }
        // Reading responseCode sends the request. Any code other than 200 fails with that code in
        // the message.
        check(connection.responseCode == 200) { "config: ${connection.responseCode}" }
    }

    /**
     * Makes up to 150 attempts. Each one advances the main looper's clock by 100 ms, running the
     * tasks that fall due, then polls, then sleeps 100 ms of real time so background threads can
     * finish. That comes to about 15 seconds of looper time and at least 15 of real time before it
     * throws "timed out".
     */
    private fun <T> waitFor(poll: () -> T?): T {
        repeat(150) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // The return inside the inline repeat lambda exits waitFor with the first non-null
            // result.
            poll()?.let { return it }
            Thread.sleep(100)
        }
        error("timed out")
    }
}
