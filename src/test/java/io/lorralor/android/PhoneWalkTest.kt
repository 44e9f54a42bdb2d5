/*
 * Walks the app on a phone-sized screen from the splash through the walkthrough, each bottom tab
 * of the main screen, the gig filter sheet, a home list item, the drawer and on to email sign-in,
 * touching each control through ScreenCheck.tap rather than calling performClick. After each step,
 * check hands the screen's root view to ScreenCheck.faults and adds what it names to one shared
 * list. The walk therefore runs to its end, and the single assertion at the close reports every
 * screen at once. next waits for the activity the current one started and builds it as the new
 * screen, and idle lets animations and backend answers settle between steps.
 */
package io.lorralor.android

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import io.lorralor.android.ui.SplashActivity
import io.lorralor.android.ui.login.delayed.email.EmailInputActivity
import io.lorralor.android.ui.main.MainActivity
import io.lorralor.android.ui.main.home.banner.HowToGigsBannerActivity
import io.lorralor.android.ui.walkthrough.WalkThroughActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The app on a phone of 360 by 740 dp, walked by touch from the start: each screen's controls and texts have a size,
 * lie on the screen, uncovered, and each control touched is reached by the touch. Needs the backend running.
 */
@RunWith(AppTestRunner::class)
@Config(application = App::class, shadows = [SignedPackageManager::class], qualifiers = "w360dp-h740dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhoneWalkTest {
    /**
     * Filled by check across all screens and asserted empty only at the end, so one bad screen
     * does not hide the screens after it.
     */
    private val faults = mutableListOf<String>()

    @Test
    fun fromTheStartByTouch() {
        // setup() runs create, start, resume and makes the activity visible, so its views are laid
        // out with a size before anything is checked.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val walkThrough = next(splash, WalkThroughActivity::class.java)
        check(walkThrough, "walkthrough")
        // Skip changes the page inside the same activity, so the same activity is checked again
        // under a second name rather than a new one being awaited.
        ScreenCheck.tap(walkThrough.findViewById(R.id.skip))
        idle()
        check(walkThrough, "walkthrough-last")
        ScreenCheck.tap(walkThrough.findViewById(R.id.lets_get_started))
        val main = next(walkThrough, MainActivity::class.java)
        // Home comes last so that the main screen ends on it, and rv_home_item is looked up on
        // that screen after the loop.
        listOf(R.id.navigation_gigs, R.id.navigation_chat_list, R.id.navigation_build_profile, R.id.navigation_home).forEach {
            ScreenCheck.tap(main.findViewById(it))
            idle()
            // The tab's resource entry name makes the screenshot name, for example
            // "main-navigation_gigs".
            check(main, "main-" + main.resources.getResourceEntryName(it))
            if (it == R.id.navigation_gigs) {
                ScreenCheck.tap(main.findViewById(R.id.gigs_filter_container))
                idle()
                // The filter sheet is a dialog with its own window, so its decor view is checked,
                // not the activity's.
                val sheet = ShadowDialog.getLatestDialog()
                assertTrue("the gig filter sheet shows", sheet.isShowing)
                check(sheet.window!!.decorView, "gigs-filter")
                ScreenCheck.tap(sheet.findViewById(R.id.new_gigs_container))
                idle()
                assertFalse("a filter closes the sheet", sheet.isShowing)
            }
        }
        val guides = main.findViewById<RecyclerView>(R.id.rv_home_item)
        // The second child currently laid out in the home list; the walk expects it to start
        // HowToGigsBannerActivity.
        ScreenCheck.tap(guides.getChildAt(1))
        // The banner activity is only checked; the walk goes on in main, which is still the
        // activity being touched.
        check(next(main, HowToGigsBannerActivity::class.java), "how-to-gigs")
        val toolbar = main.findViewById<Toolbar>(R.id.toolbar_internal)
        // The toolbar's navigation button has no id to find it by, so it is taken as the toolbar's
        // first ImageButton child.
        ScreenCheck.tap((0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton })
        idle()
        check(main, "main-drawer")
        // Another round of looper time before asking the drawer whether it is open, after check
        // has drawn the screen once.
        idle()
        assertTrue("the drawer opens", main.findViewById<DrawerLayout>(R.id.dl_main_container).isDrawerOpen(GravityCompat.START))
        // The login row is inside the drawer, so this tap only reaches it while the drawer is open
        // and in front.
        ScreenCheck.tap(main.findViewById(R.id.cl_login_container))
        val signIn = next(main, EmailInputActivity::class.java)
        check(signIn, "sign-in-email")
        // Comparing with an empty list makes a failure print every collected line, not just a
        // count.
        assertEquals(emptyList<String>(), faults)
    }

    private fun check(activity: Activity, name: String) = check(activity.window.decorView, name)

    /**
     * Prints the list after "faults: ", so a clean screen still leaves a "faults: " line in the
     * output.
     */
    private fun check(root: View, name: String) {
        faults += ScreenCheck.faults(root, name).also { println(it.joinToString("\n", "faults: ")) }
    }

    /**
     * Twenty rounds of 100 ms looper time and 50 ms real sleep: 2 s of clock time and about 1 s of
     * real time for background work to post back.
     */
    private fun idle() = repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) }

    /**
     * Polls up to 200 times, advancing the looper 100 ms and sleeping 100 ms each time, about 20 s
     * at most; the first started activity must be of the expected type, and its intent is passed
     * on so the new activity gets its extras.
     */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shadowOf(from).nextStartedActivity?.let {
                assertEquals(type.name, it.component?.className)
                return Robolectric.buildActivity(type, it).setup().get()
            }
            Thread.sleep(100)
        }
        error("${from.javaClass.simpleName} started nothing")
    }
}
