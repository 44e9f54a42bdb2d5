/*
 * Signs up a fresh user directly, syncs the KMM user, and then steps through two instances of the
 * settings activity. The first is built without extras and skipped. The intent it starts is used
 * to build the second. The second step's accept click must start the main activity, and the user
 * is then fetched from the server to check the setup flag. waitFor returns the next intent that a
 * given activity started, advancing the main looper between polls.
 */
package io.lorralor.android.ui.login

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import io.lorralor.android.App
import io.lorralor.android.AppTestRunner
import io.lorralor.android.R
import io.lorralor.android.SignedPackageManager
import io.lorralor.android.model.User
import io.lorralor.android.ui.main.MainActivity
import io.lorralor.android.util.KotlinUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.UUID

/**
 * Push and location settings after sign-up, against the backend (stubs/parse-server): skipping push leads to the
 * location step; accepting location with the permission granted finishes the account setup (basicProfileSetup
 * saved on the server) and opens the main screen.
 */
@RunWith(AppTestRunner::class)
@Config(application = App::class, shadows = [SignedPackageManager::class])
class PushAndLocationSettingsTest {
    @Test
    fun skipPushThenAcceptLocationFinishesSetup() {
        val email = "settings-${UUID.randomUUID()}@example.com"
        User().apply { username = email; setEmail(email); setPassword("Abcdef1!") }.signUp()
        KotlinUtils.updateMyKmmUser()
        val app = RuntimeEnvironment.getApplication()

        val push = Robolectric.buildActivity(PushAndLocationSettingsActivity::class.java).setup().get()
        push.findViewById<android.view.View>(R.id.btn_skip_button).performClick()
        val location = waitFor(push)
        // The default of 0 makes a missing extra fail this check. A settingsType of 1 is what the
        // skipped push step hands to the location step.
        assertEquals(1, location.getIntExtra("settingsType", 0))

        // Granting coarse location before building the second step lets the accept click go
        // through without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        val step = Robolectric.buildActivity(PushAndLocationSettingsActivity::class.java, location).setup().get()
        step.findViewById<android.view.View>(R.id.btn_accept_button).performClick()
        assertEquals(MainActivity::class.java.name, waitFor(step).component?.className)
        // fetch() reloads the user from the server, so this checks the saved flag and not the
        // locally cached user.
        assertTrue((User.getCurrentUser().fetch() as User).basicProfileSetup)
    }

    private fun waitFor(activity: Activity): Intent {
        // 150 rounds of 100 ms looper time plus a 100 ms sleep, about 30 s of wall clock before
        // "timed out".
        repeat(150) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(100)
        }
        error("timed out")
    }
}
