/*
 * One activity serves both steps. Built without extras, it takes the code. The intent it starts,
 * with type "email" and the code, builds the email step. enter types into the shared editor field
 * and clicks next. The code step is checked synchronously through started intents, while the email
 * step waits for the server's refusal to appear in a snackbar.
 */
package io.lorralor.android.ui.login.invitation

import android.os.Looper
import android.view.View
import android.widget.TextView
import io.lorralor.android.App
import io.lorralor.android.AppTestRunner
import io.lorralor.android.R
import io.lorralor.android.SignedPackageManager
import io.lorralor.android.model.User
import io.lorralor.android.util.KotlinUtils
import io.lorralor.sdk.common.custom.widget.MTKBoxedTextField
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.UUID

/**
 * The invitation code and email screens against the backend (stubs/parse-server): a code shorter than eight characters
 * (after trimming) does not go on; a full code opens the email step carrying it; an unknown code is refused there by
 * the BYOU validation with the server's error.
 */
@RunWith(AppTestRunner::class)
@Config(application = App::class, shadows = [SignedPackageManager::class])
class InvitationCodeTest {
    @Test
    fun codeThenEmailStepRefusesUnknownInvitation() {
        val name = "invite-${UUID.randomUUID()}@example.com"
        User().apply { username = name; email = name; setPassword("Abcdef1!") }.signUp()
        KotlinUtils.updateMyKmmUser()
        val code = Robolectric.buildActivity(InvitationCodeAndEmailActivity::class.java).setup().get()
        // " ABC1234 " trims to 7 characters, one short of 8, so no activity should start.
        enter(code, " ABC1234 ")
        assertNull(shadowOf(code).nextStartedActivity)
        // Exactly 8 characters, so the email step starts right away, without waiting on the
        // server.
        enter(code, "ABCD1234")
        val emailStep = shadowOf(code).nextStartedActivity
        assertEquals(listOf("email", "ABCD1234"), listOf(emailStep.getStringExtra("type"), emailStep.getStringExtra("code")))

        val email = Robolectric.buildActivity(InvitationCodeAndEmailActivity::class.java, emailStep).setup().get()
        // The code carried over from the first step is not known to the server, so this submission
        // is refused.
        enter(email, "invited@example.com")
        // Polled through the decor view because the snackbar appears only after the server
        // answers.
        val snack = waitFor { email.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) }
        assertEquals("invitation not found", snack.text.toString())
    }

    private fun enter(activity: InvitationCodeAndEmailActivity, text: String) {
        activity.findViewById<MTKBoxedTextField>(R.id.ev_editor).textField.setText(text)
        activity.findViewById<View>(R.id.iv_next).performClick()
    }

    /**
     * At most 100 rounds of 100 ms looper time and a 100 ms sleep, about 20 s of wall clock.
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
