/*
 * Walks a fresh start from Splash through the walkthrough into the main screen. Each screen is
 * built from the intent the previous one started, so the routing is checked as well. On the main
 * screen the test selects each bottom-navigation item and checks that the container holds the
 * matching resumed fragment. It then clicks the drawer's log-in row. idle runs a fixed number of
 * looper rounds for tab switches, while waitFor polls until Splash has heard from the server and
 * started its next screen.
 */
package io.lorralor.android.ui.main

import android.app.Activity
import android.os.Looper
import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.lorralor.android.App
import io.lorralor.android.AppTestRunner
import io.lorralor.android.R
import io.lorralor.android.SignedPackageManager
import io.lorralor.android.model.User
import io.lorralor.android.ui.SplashActivity
import io.lorralor.android.ui.login.delayed.email.EmailInputActivity
import io.lorralor.android.ui.main.chat.ChatsFragment
import io.lorralor.android.ui.main.gig.GigsFragment
import io.lorralor.android.ui.main.home.HomeFragment
import io.lorralor.android.ui.main.profile.BuildProfileFragment
import io.lorralor.android.ui.walkthrough.WalkThroughActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The anonymous start against the backend (stubs/parse-server): Splash creates an anonymous user and routes to the
 * walkthrough, whose skip and start buttons open the main screen; each bottom-navigation tab shows its fragment, and
 * the drawer's log-in row opens the email sign-in screen.
 */
@RunWith(AppTestRunner::class)
@Config(application = App::class, shadows = [SignedPackageManager::class])
class MainTabsTest {
    @Test
    fun anonymousStartThenMainTabs() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Polled, because Splash routes only after the server has created the anonymous user.
        val next = waitFor { shadowOf(splash).nextStartedActivity }
        assertEquals(WalkThroughActivity::class.java.name, next.component?.className)
        assertTrue(User.getCurrentUser().isAnonymousUser)

        val walkThrough = Robolectric.buildActivity(WalkThroughActivity::class.java, next).setup().get()
        // Skip is expected to reveal the start button, whose visibility is checked next.
        walkThrough.findViewById<View>(R.id.skip).performClick()
        val start = walkThrough.findViewById<View>(R.id.lets_get_started)
        assertEquals(View.VISIBLE, start.visibility)
        start.performClick()
        // Read without waiting: the start click opens the main screen with no server round trip.
        val mainIntent = shadowOf(walkThrough).nextStartedActivity
        assertEquals(MainActivity::class.java.name, mainIntent.component?.className)

        val main = Robolectric.buildActivity(MainActivity::class.java, mainIntent).setup().get()
        val navigation = main.findViewById<BottomNavigationView>(R.id.bnv_navigation)
        // Each entry pairs a menu item with the fragment class expected in fl_container. Tabs are
        // selected in the map's order.
        mapOf(
            R.id.navigation_gigs to GigsFragment::class.java,
            R.id.navigation_chat_list to ChatsFragment::class.java,
            R.id.navigation_build_profile to BuildProfileFragment::class.java,
            R.id.navigation_home to HomeFragment::class.java,
        ).forEach { (item, fragment) ->
            navigation.selectedItemId = item
            // Fragment transactions and lifecycle changes run on the main looper, so the switch
            // must settle before the container is inspected.
            idle(main)
            val shown = main.supportFragmentManager.findFragmentById(R.id.fl_container)
            // isResumed rules out a fragment that has been added but has not reached the resumed
            // state.
            assertTrue("${fragment.simpleName} shown", fragment.isInstance(shown) && shown!!.isResumed)
        }
        main.binding.layoutNavigation.clLoginContainer.performClick()
        assertEquals(EmailInputActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }

    /**
     * 20 rounds of 100 ms looper time plus a 50 ms sleep, about 1 s of wall clock.
     */
    private fun idle(activity: Activity) = repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) }

    /**
     * At most 200 rounds of 100 ms looper time and a 100 ms sleep, about 40 s of wall clock.
     */
    private fun <T> waitFor(poll: () -> T?): T {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            poll()?.let { return it }
            Thread.sleep(100)
        }
        error("timed out")
    }
}
