package io.lorralor.android.ui.login

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import io.lorralor.android.App
import io.lorralor.android.AppTestRunner
import io.lorralor.android.AppTestSupport
import io.lorralor.android.R
import io.lorralor.android.SignedPackageManager
import io.lorralor.android.model.User
import io.lorralor.android.ui.SplashActivity
import io.lorralor.android.ui.login.delayed.email.EmailInputActivity
import io.lorralor.android.ui.login.delayed.password.PasswordInputActivity
import io.lorralor.sdk.common.custom.widget.MTKBoxedTextField
import io.lorralor.sdk.common.custom.widget.MTKPopup
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.UUID

/**
 * Email sign-up and log-in through the email and password screens against the backend (stubs/parse-server), from the
 * anonymous user Splash makes: the email screen asks the server whether the address is new; a new account signs up and becomes the current user; a wrong
 * password shows the server's error; the right one logs in. Each ends by starting the app again from Splash.
 */
@RunWith(AppTestRunner::class)
@Config(application = App::class, shadows = [SignedPackageManager::class])
class EmailLoginTest {
    @Test
    fun signUpThenWrongAndRightPassword() {
        // A current user must exist before the email screen runs.
        AppTestSupport.signIn()
        // A fresh address each run, so the server sees it as new and the first pass signs up.
        val email = "email-${UUID.randomUUID()}@example.com"
        val signUp = passwordScreen(email)
        submit(signUp, "Abcdef1!")
        assertEquals(email, User.getCurrentUser().email)

        // The address now exists, so this second pass takes the log-in path.
        val login = passwordScreen(email)
        login.findViewById<MTKBoxedTextField>(R.id.ev_password).textField.setText("Wrong-pass1")
        login.findViewById<View>(R.id.iv_submit).performClick()
        // The popup fragment exists before its dialog does, so polling on the dialog waits until
        // it is shown.
        val error = waitFor { login.supportFragmentManager.fragments.filterIsInstance<MTKPopup>().firstOrNull()?.dialog }
        assertEquals("Invalid username/password.", error.findViewById<TextView>(android.R.id.message).text.toString())
        submit(login, "Abcdef1!")
        assertEquals(email, User.getCurrentUser().email)
    }

    /** Enters the email on the email screen and opens the password screen it starts. */
    private fun passwordScreen(email: String): PasswordInputActivity {
        val screen = Robolectric.buildActivity(EmailInputActivity::class.java).setup().get()
        screen.findViewById<MTKBoxedTextField>(R.id.ev_email).textField.setText(email)
        screen.findViewById<View>(R.id.iv_submit).performClick()
        // The password screen is built from the intent the email screen started, which only exists
        // once the server has answered.
        return Robolectric.buildActivity(PasswordInputActivity::class.java, waitFor { shadowOf(screen).nextStartedActivity }).setup().get()
    }

    private fun submit(screen: FragmentActivity, password: String) {
        screen.findViewById<MTKBoxedTextField>(R.id.ev_password).textField.setText(password)
        screen.findViewById<View>(R.id.iv_submit).performClick()
        // Both sign-up and log-in end by starting Splash again.
        assertEquals(SplashActivity::class.java.name, waitFor { shadowOf(screen).nextStartedActivity }.component?.className)
    }

    /**
     * Each round advances the main looper 100 ms and sleeps 100 ms of real time for backend
     * replies, so 200 rounds allow at least 20 seconds.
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
