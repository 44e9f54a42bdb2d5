/*
 * Runs two end-to-end checks of the email-code login against a live backend, polling the main
 * looper until each asynchronous result appears. The first test has to run its stages in order. It
 * makes an anonymous account BYOU through an invitation, logs out, requests and enters the code
 * the server stored, converts through the popup chain, and then reads the user row back over REST.
 * The second gives a fresh view model a code for an unknown email and checks only that the
 * progress state ends. Both tests rely on waitFor for every wait.
 */
package io.lorralor.android.ui.login.delayed

import android.app.AlertDialog
import android.os.Looper
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.parse.ParseUser
import io.lorralor.android.App
import io.lorralor.android.AppTestRunner
import io.lorralor.android.AppTestSupport
import io.lorralor.android.R
import io.lorralor.android.SignedPackageManager
import io.lorralor.android.manager.MTKBYOUManager
import io.lorralor.android.model.User
import io.lorralor.android.ui.login.delayed.email.EmailInputViewModel
import io.lorralor.android.ui.login.invitation.InvitationCodeAndEmailActivity
import io.lorralor.sdk.common.manager.PreferenceManager
import io.lorralor.android.util.KotlinUtils
import io.lorralor.sharedmodule.SharedTestSupport
import io.lorralor.sharedmodule.manager.KmmBYOUManager
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.model.KmmInvitedUser
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.URLEncoder
import java.time.Duration
import java.util.UUID

/**
 * BYOU email-code log-in and conversion against the backend (stubs/parse-server): an anonymous user passes an
 * invitation's BYOU validation with an email and becomes a BYOU account; after log-out the email screen's view model asks for
 * the code the server sent, the code logs that account in, and the upgrade popup's password turns it into a full account.
 */
@RunWith(AppTestRunner::class)
@Config(application = App::class, shadows = [SignedPackageManager::class])
class BYOUCodeLoginTest {
    @Test
    fun codeLogInThenConversion() {
        val id = AppTestSupport.signIn()
        KotlinUtils.updateMyKmmUser()
        // The random address keeps repeated runs against the same server from colliding with
        // earlier invitations or accounts.
        val email = "byou-${UUID.randomUUID()}@example.com"
        val invitation = SharedTestSupport.create("InvitedUser", """{"invitationType":"apply","email":"$email","status":"sent"}""")
        // The invitation row already carries the same email and a sent status, and the cast fails
        // if the returned map has no invitedUser entry.
        val invited = SharedTestSupport.await { KmmBYOUManager.startBYOUProcess(null, invitation, null, null, false) }["invitedUser"] as KmmInvitedUser
        val app = RuntimeEnvironment.getApplication()
        assertEquals(true, SharedTestSupport.await { MTKBYOUManager.validateBYOUUser(app, email, "byou${UUID.randomUUID()}", invited, false) })
        // The convert type is read from the server's row, so this checks the backend and not just
        // the local user.
        assertEquals("BYOU", userRow(id)["convertType"]?.jsonPrimitive?.content)

        ParseUser.logOut()
        // The shared session token is cleared along with the Parse user, so the code request that
        // follows runs with no session.
        KmmIdentityManager.sessionToken = null
        val viewModel = EmailInputViewModel(PreferenceManager.getInstance(app))
        viewModel.onSubmit(email)
        assertEquals(email, waitFor { viewModel.verificationCodePopupEvent.value?.peekContent() })
        // Sorting by -createdAt puts the newest code for this email first, so index 0 is the one
        // just sent; an empty result makes the !! fail.
        val sent = SharedTestSupport.rest("GET", "/parse/classes/EmailVerificationCode?order=-createdAt&where=" +
            URLEncoder.encode("""{"email":"$email"}""", "UTF-8"), null)["results"]!!.jsonArray[0].jsonObject["code"]!!.jsonPrimitive.content
        viewModel.inputVerificationCode(email, sent)
        waitFor { viewModel.finishEvent.value }
        // A matching objectId shows that the code logged into the same account instead of creating
        // a new one.
        assertEquals(listOf(id, "BYOU"), listOf(User.getCurrentUser().objectId, User.getCurrentUser().convertType))

        val screen = Robolectric.buildActivity(InvitationCodeAndEmailActivity::class.java).setup().get()
        var converted: Boolean? = null
        MTKBYOUManager.showConversionDialogueIfNeeded(screen) { converted = it }
        (waitFor { popup(screen) }.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // popup returns the last showing dialog and the first one may still be listed, so the
        // password popup is recognised by its edit_text2 field.
        val password = waitFor { popup(screen)?.takeIf { it.dialog?.findViewById<EditText>(R.id.edit_text2) != null } }
        listOf(R.id.edit_text1, R.id.edit_text2).forEach { password.dialog!!.findViewById<EditText>(it).setText("Abcdef1!") }
        (password.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(true, waitFor { converted })
        val row = userRow(id)
        // The JSON boolean is compared through toString, so "true" is expected, and convertType
        // must be absent from the row.
        assertEquals(listOf(email, "true", null), listOf(row["username"]?.jsonPrimitive?.content, row["hasPassword"]?.toString(), row["convertType"]))
    }

    @Test
    fun wrongCodeShowsAPopupAndEndsTheProgress() {
        val viewModel = EmailInputViewModel(PreferenceManager.getInstance(RuntimeEnvironment.getApplication()))
        viewModel.inputVerificationCode("byou-${UUID.randomUUID()}@example.com", "123456")
        // No code was ever sent for this random email, so either popup is accepted as the error
        // path.
        waitFor { viewModel.notMatchVerificationCodePopupEvent.value ?: viewModel.errorPopupEvent.value }
        assertEquals(false, viewModel.progressEvent.value?.peekContent())
    }

    private fun userRow(id: String) = SharedTestSupport.rest("GET", "/parse/users/$id", null)

    /**
     * This returns the most recently added DialogFragment whose dialog is currently showing, or
     * null if none is.
     */
    private fun popup(activity: FragmentActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().lastOrNull { it.dialog?.isShowing == true }

    /**
     * Each round advances the main looper by 100 ms so posted work runs, then polls, then sleeps
     * 100 ms of real time so network threads can progress. The first non-null value is returned,
     * and after 150 rounds the call throws.
     */
    private fun <T> waitFor(poll: () -> T?): T {
        repeat(150) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            poll()?.let { return it }
            Thread.sleep(100)
        }
        error("timed out")
    }
}
