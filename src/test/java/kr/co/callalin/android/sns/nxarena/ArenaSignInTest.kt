package kr.co.callalin.android.sns.nxarena

import android.app.Activity
import android.app.DialogFragment
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.callalin.core.AccountServerProcess
import com.callalin.core.awaitResult
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.npaccount.R
import java.time.Duration
import kr.co.callalin.mdev.android.view.NXInputEditView
import kr.co.callalin.npaccount.NPAccount
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Arena sign-in through NPAccount.login with the arena type, against the account server stand-in. */
@RunWith(RobolectricTestRunner::class)
class ArenaSignInTest {
    private var server: AccountServerProcess? = null
    private val activity: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    private fun startStandIn(vararg options: String) {
        // The arena sign-in sends the device's ANDROID_ID (uuid2), which Robolectric leaves unset.
        Settings.Secure.putString(activity.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        server = AccountServerProcess(*options)
        awaitResult { done -> NPAccount.getInstance(activity).initialize(activity) { done.onComplete(it) } }
    }

    @After
    fun stopStandIn() {
        server?.close()
    }

    private fun idle() {
        val end = System.currentTimeMillis() + 2_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // The SDK's buttons drop a click that comes within their delay of the last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /**
     * Null once the dialog has been dismissed.
     */
    private fun dialog(tag: String): View? = (activity.fragmentManager.findFragmentByTag(tag) as DialogFragment?)?.view

    private fun View.type(id: Int, text: String) = findViewById<NXInputEditView>(id).setText(text)

    /**
     * The field's error text is its second child.
     */
    private fun View.errorOf(id: Int) = (findViewById<NXInputEditView>(id).getChildAt(1) as TextView).text.toString()

    private fun signIn(id: String, password: String) {
        // The !! throws if the sign-in dialog is not open.
        val view = dialog("NXPArenaLoginDialog")!!
        view.type(R.id.nexon_arena_login_id_input_edit_view, id)
        view.type(R.id.nexon_arena_login_password_input_edit_view, password)
        view.findViewById<View>(R.id.nexon_arena_login_button).performClick()
        idle()
    }

    /**
     * The first sign-in of an id makes the arena account and becomes the session; signing in again,
     * a wrong password is told under its field and the dialog stays, and closing it cancels.
     */
    @Test
    fun arenaSignInBecomesTheSessionAndAWrongPasswordKeepsTheDialog() {
        startStandIn()
        val account = NPAccount.getInstance(activity)
        val results = mutableListOf<NXToyResult>()
        account.login(activity, NXToyLoginType.LoginTypeNXArena.value) { results += it }
        idle()
        signIn("player@example.jp", "first-password")
        assertEquals(NXToyErrorCode.SUCCESS.code, results.single().errorCode)
        assertEquals(NXToyLoginType.LoginTypeNXArena.value, account.loginType)
        assertNull(dialog("NXPArenaLoginDialog"))

        account.login(activity, NXToyLoginType.LoginTypeNXArena.value) { results += it }
        idle()
        signIn("player@example.jp", "other-password")
        // Still one result, because the wrong password keeps the dialog and does not answer the
        // listener.
        assertEquals(1, results.size)
        assertEquals("The password is wrong.", dialog("NXPArenaLoginDialog")!!.errorOf(R.id.nexon_arena_login_password_input_edit_view))

        dialog("NXPArenaLoginDialog")!!.findViewById<View>(R.id.closeBtn).performClick()
        idle()
        assertEquals(NXToyErrorCode.LOGIN_USER_CANCELED.code, results.last().errorCode)
    }

    /** The dialog's sign-in on an inactive account ends with 3100; reactivateAccount goes on with the credential it kept. */
    @Test
    fun inactiveAccountSignsInOnceReactivated() {
        startStandIn("--inactive", "sleeper@example.jp")
        val account = NPAccount.getInstance(activity)
        val results = mutableListOf<NXToyResult>()
        account.login(activity, NXToyLoginType.LoginTypeNXArena.value) { results += it }
        idle()
        signIn("sleeper@example.jp", "password")
        assertEquals(NXToyErrorCode.INACTIVE_ACCOUNT.code, results.single().errorCode)

        // No dialog opens here; the credential kept from the failed sign-in is sent again.
        account.reactivateAccount(activity) { results += it }
        idle()
        assertEquals(NXToyErrorCode.SUCCESS.code, results.last().errorCode)
        assertEquals(NXToyLoginType.LoginTypeNXArena.value, account.loginType)
    }

    /**
     * An account the arena asks to change its password opens the change-password dialog from the
     * sign-in dialog; a wrong current password is told under its field, the right one changes it and
     * the new password signs in.
     */
    @Test
    fun requiredPasswordChangeOpensTheChangeDialogAndTheNewPasswordSignsIn() {
        startStandIn("--arena-password-change", "player@example.jp")
        val results = mutableListOf<NXToyResult>()
        NPAccount.getInstance(activity).login(activity, NXToyLoginType.LoginTypeNXArena.value) { results += it }
        idle()
        signIn("player@example.jp", "first-password")
        // The alert's positive button opens the change-password dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.alert_btn_positive).performClick()
        idle()

        // Fetched once and reused by submit, so the dialog must stay open between the two submits.
        val change = dialog("NXPArenaChangePasswordDialog")!!
        fun submit(current: String) {
            change.type(R.id.nexon_arena_change_password_current_password_edit_text, current)
            change.type(R.id.nexon_arena_change_password_password_edit_text, "second-password")
            change.type(R.id.nexon_arena_change_password_confirm_password_edit_text, "second-password")
            change.findViewById<View>(R.id.nexon_arena_change_password_reset).performClick()
            idle()
        }
        submit("wrong-password")
        assertEquals("The current password is wrong.", change.errorOf(R.id.nexon_arena_change_password_current_password_edit_text))
        submit("first-password")
        assertNull(dialog("NXPArenaChangePasswordDialog"))
        // Changing the password answers nothing; the first login is still pending.
        assertTrue(results.isEmpty())

        // The sign-in dialog is still open beneath the closed change dialog, so the same login
        // call now completes.
        signIn("player@example.jp", "second-password")
        assertEquals(NXToyErrorCode.SUCCESS.code, results.single().errorCode)
    }
}
