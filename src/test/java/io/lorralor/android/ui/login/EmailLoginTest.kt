package io.lorralor.android.ui.login

import android.os.Looper
import androidx.lifecycle.LiveData
import io.lorralor.android.App
import io.lorralor.android.AppTestRunner
import io.lorralor.android.SignedPackageManager
import io.lorralor.android.model.User
import io.lorralor.android.ui.login.delayed.password.PasswordInputViewModel
import io.lorralor.android.util.Event
import io.lorralor.sdk.common.manager.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.UUID

/**
 * Email sign-up and log-in through the password screen's view model against the backend (stubs/parse-server): a new
 * account signs up and becomes the current user; a wrong password shows the server's error; the right one logs in.
 */
@RunWith(AppTestRunner::class)
@Config(application = App::class, shadows = [SignedPackageManager::class])
class EmailLoginTest {
    private val preferences get() = PreferenceManager.getInstance(RuntimeEnvironment.getApplication())

    @Test
    fun signUpThenWrongAndRightPassword() {
        val email = "email-${UUID.randomUUID()}@example.com"
        val signUp = viewModel("new", email)
        signUp.onSubmit("Abcdef1!")
        awaitEvent(signUp.finishEvent)
        assertEquals(email, User.getCurrentUser().email)

        val wrong = viewModel("login", email)
        wrong.onSubmit("Wrong-pass1")
        assertEquals("Invalid username/password.", awaitEvent(wrong.errorPopupEvent))

        val right = viewModel("login", email)
        right.onSubmit("Abcdef1!")
        awaitEvent(right.finishEvent)
        assertEquals(email, User.getCurrentUser().email)
    }

    private fun viewModel(type: String, email: String) =
        PasswordInputViewModel(preferences).apply { setupType(type); setupEmail(email) }

    private fun <T> awaitEvent(data: LiveData<Event<T>>): T {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            data.value?.let { return it.peekContent() }
            Thread.sleep(100)
        }
        error("no event")
    }
}
