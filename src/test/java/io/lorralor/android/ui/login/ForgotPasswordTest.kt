/*
 * Drives the forgot-password screen twice against the backend. A user is first signed up directly
 * through the User model so that its email exists on the server. The screen is then built with
 * each email as its EXTRA_EMAIL extra and submitted. The waitFor helper advances the main looper
 * and sleeps between polls, so the asynchronous server reply can arrive before the popup or
 * snackbar is looked up.
 */
package io.lorralor.android.ui.login

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import io.lorralor.android.model.User
import io.lorralor.android.App
import io.lorralor.android.AppTestRunner
import io.lorralor.android.SignedPackageManager
import io.lorralor.sdk.common.custom.widget.MTKPopup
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
 * Forgot password through its screen against the backend (stubs/parse-server): a known email gets the reset-sent
 * popup; an unknown one shows the server's error in a snackbar and no popup.
 */
@RunWith(AppTestRunner::class)
@Config(application = App::class, shadows = [SignedPackageManager::class])
class ForgotPasswordTest {
    @Test
    fun knownEmailGetsResetPopupUnknownShowsError() {
        val email = "reset-${UUID.randomUUID()}@example.com"
        // Signing up before any screen runs is what makes the first submission a known email.
        User().apply { username = email; setEmail(email); setPassword("Abcdef1!") }.signUp()

        val known = submit(email)
        waitFor { known.supportFragmentManager.fragments.filterIsInstance<MTKPopup>().firstOrNull() }

        val unknown = submit("nobody-${UUID.randomUUID()}@example.com")
        // The snackbar is looked up from the window's decor view and polled, because it appears
        // only after the server replies.
        val snack = waitFor { unknown.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) }
        assertTrue(snack.text.startsWith("No user found with email"))
        // This is checked after the snackbar has shown, so the reply has already been handled and
        // any popup would be present by now.
        assertTrue(unknown.supportFragmentManager.fragments.none { it is MTKPopup })
    }

    private fun submit(email: String): ForgotPasswordActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ForgotPasswordActivity::class.java).putExtra(Intent.EXTRA_EMAIL, email)
        val activity = Robolectric.buildActivity(ForgotPasswordActivity::class.java, intent).setup().get()
        activity.binding.ivSubmitButton.performClick()
        return activity
    }

    /**
     * Polls at most 100 times. Each round advances the main looper by 100 ms and then sleeps 100
     * ms of real time, so it gives up after about 20 s of wall clock. It returns the first
     * non-null result.
     */
    private fun <T> waitFor(poll: () -> T?): T {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            poll()?.let { return it }
            Thread.sleep(100)
        }
        error("timed out")
    }
}
