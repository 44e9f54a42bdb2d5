/*
 * Robolectric tests drive NPAccount's .com sign-in dialog, serial-number selector and login
 * history the way a user would: find views in the latest shown dialog, type into them and click.
 * An AccountServerProcess is opened before each test and closed after it, and it answers the
 * requests. Each test builds an Activity, usually waits for the facade's initialize, and idles the
 * main looper before looking up views so that posted dialog work has run. signIn is the shared
 * step: it opens the dialog through login, fills it in and clicks, and the result goes to whatever
 * listener the caller passed.
 */
package kr.co.callalin.android.sns.nxcom

import android.app.Activity
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.callalin.core.AccountServerProcess
import com.callalin.core.awaitResult
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener
import com.callalin.npaccount.R
import kr.co.callalin.npaccount.NPAccount
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult
import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The .com sign-in and serial-number dialogs and the login history as the facade opens them, against the account server stand-in. */
@RunWith(RobolectricTestRunner::class)
class NexonComSignInTest {
    /**
     * Assigned anew before every test, so no server state carries from one test to the next.
     */
    private lateinit var server: AccountServerProcess

    @Before
    fun startStandIn() {
        server = AccountServerProcess()
    }

    /**
     * Runs even when a test fails, so the next test starts its own process.
     */
    @After
    fun stopStandIn() {
        server.close()
    }

    /** Opens the dialog through NPAccount.login, types the id and password and presses sign in. */
    private fun signIn(activity: Activity, id: String, password: String, done: NXToyRequestListener): android.app.Dialog {
        // Forwarding to done means the caller's awaitResult returns only when the login flow
        // itself answers, not when the click happens.
        NPAccount.getInstance(activity).login(activity, NXToyLoginType.LoginTypeNXCom.value) { done.onComplete(it) }
        // The dialog is shown through the main looper, so it must be idled before getLatestDialog
        // can see it.
        shadowOf(Looper.getMainLooper()).idle()
        // getLatestDialog returns the most recently shown dialog, so this relies on nothing else
        // opening between login and here.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<EditText>(R.id.nplogin_id_edit).setText(id)
        dialog.findViewById<EditText>(R.id.nplogin_pw_edit).setText(password)
        // Returns before the server answers; the dialog is handed back so the caller can inspect
        // it while its result is still pending.
        dialog.findViewById<TextView>(R.id.nplogin_login_btn).performClick()
        return dialog
    }

    /**
     * A member's first sign-in sets its password and makes it the session (through the OTP sign-in); signing in again
     * with another password shows the server's error in the dialog, which stays open, and close answers a cancel.
     */
    @Test
    fun memberSignsInWithIdAndPasswordAndAWrongPasswordIsRefused() {
        // setup() carries the activity through create, start and resume so it can host dialogs.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val account = NPAccount.getInstance(activity)
        // Initialization has to finish before login; awaitResult blocks until its listener
        // answers.
        awaitResult { done -> account.initialize(activity) { done.onComplete(it) } }

        // Set from inside the lambda so the first dialog can be checked after its result arrives.
        var dialog: android.app.Dialog? = null
        val login = awaitResult { done -> dialog = signIn(activity, "member@example.com", "secret-1", done) } as NXToyLoginResult
        assertEquals(NXToyErrorCode.SUCCESS.code, login.errorCode)
        assertEquals(NXToyLoginType.LoginTypeNXCom.value, account.loginType)
        // The dismissal after success is posted, so the looper is idled before isShowing is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(!dialog!!.isShowing)

        // A wrong password does not answer the listener; only the close click does, so every check
        // on the open dialog has to run inside this block before it returns.
        val refused = awaitResult { done ->
            val second = signIn(activity, "member@example.com", "secret-2", done)
            val error = second.findViewById<TextView>(R.id.nplogin_error_text)
            // Polls for up to 20 seconds, idling every 5 ms, because the server's answer arrives
            // later than one idle pass; if the deadline passes, the next assertion fails on an
            // empty text.
            val end = System.currentTimeMillis() + 20_000
            while (error.text.isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(5)
            }
            assertEquals("wrong id or password", error.text.toString())
            assertTrue(second.isShowing)
            // This click is what completes the pending awaitResult, with the cancel code asserted
            // below.
            second.findViewById<android.view.View>(R.id.closeBtn).performClick()
        }
        assertEquals(NXToyErrorCode.LOGIN_USER_CANCELED.code, refused.errorCode)
    }

    /**
     * The serial-number dialog lists the memberships; .com opens the id/password dialog without sign-up, and the
     * member's serial number comes back to the facade's listener.
     */
    @Test
    fun serialNumberDialogAnswersTheMembersNumber() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val account = NPAccount.getInstance(activity)
        awaitResult { done -> account.initialize(activity) { done.onComplete(it) } }

        val sn = awaitResult { done ->
            account.getNexonSN(activity, true) { done.onComplete(it) }
            shadowOf(Looper.getMainLooper()).idle()
            val selector = ShadowDialog.getLatestDialog()
            // Membership rows carry the login type's value as a string tag, so the .com row is
            // found by that value rather than by position.
            selector.findViewById<android.view.View>(R.id.midContainer).findViewWithTag<android.view.View>("${NXToyLoginType.LoginTypeNXCom.value}").performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val signIn = ShadowDialog.getLatestDialog()
            // In this flow the sign-up button is hidden.
            assertEquals(android.view.View.GONE, signIn.findViewById<android.view.View>(R.id.nplogin_join_btn).visibility)
            signIn.findViewById<EditText>(R.id.nplogin_id_edit).setText("player")
            signIn.findViewById<EditText>(R.id.nplogin_pw_edit).setText("pw")
            // The block ends right after the click; the serial number arrives through the listener
            // once the server accepts the sign-in.
            signIn.findViewById<TextView>(R.id.nplogin_login_btn).performClick()
        } as NXToyNexonSNResult
        assertEquals(NXToyErrorCode.SUCCESS.code, sn.errorCode)
        assertTrue(sn.result.nexonSN > 0)
        // The string form must equal the decimal rendering of the numeric serial number.
        assertEquals(sn.result.nexonSN.toString(), sn.result.nexonSNString)
    }

    /** A membership with no sign-in provider here (Facebook) answers the serial-number listener as unsupported and closes. */
    @Test
    fun serialNumberDialogAnswersAMembershipWithoutProvider() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // lateinit lets the lambda assign it and the code after the await read it.
        lateinit var selector: android.app.Dialog
        val sn = awaitResult { done ->
            NPAccount.getInstance(activity).getNexonSN(activity, false) { done.onComplete(it) }
            shadowOf(Looper.getMainLooper()).idle()
            selector = ShadowDialog.getLatestDialog()
            selector.findViewById<android.view.View>(R.id.midContainer).findViewWithTag<android.view.View>("${NXToyLoginType.LoginTypeFaceBook.value}").performClick()
        }
        assertEquals(NXToyErrorCode.UNSUPPORTED.code, sn.errorCode)
        // The selector's dismissal is posted after the answer, so it is idled before isShowing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(!selector.isShowing)
    }

    /**
     * From the serial-number dialog's history button, the login history asks to be agreed to, then lists the account
     * that signed in on this device; its e-mail shows once asked for.
     */
    @Test
    fun loginHistoryListsTheAccountsOfTheDevice() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val account = NPAccount.getInstance(activity)
        awaitResult { done -> account.initialize(activity) { done.onComplete(it) } }
        // Signing in first is what puts an account on this device for the history to list.
        awaitResult { done -> signIn(activity, "fan@example.com", "pw", done) }

        // The listener is empty; only the dialogs are inspected.
        account.getNexonSN(activity, true) { }
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.btnLoginHistory).performClick()
        // bindings apply on the next frame
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        val history = ShadowDialog.getLatestDialog()
        assertEquals("Login history", history.findViewById<TextView>(R.id.tvTitle).text.toString())
        history.findViewById<android.view.View>(R.id.btConfirm).performClick()
        val end = System.currentTimeMillis() + 20_000
        // tvDate exists only once a history row is bound, so polling for it waits out the load
        // after confirming; each round also advances the looper clock by 20 ms.
        while (history.findViewById<android.view.View>(R.id.tvDate) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            Thread.sleep(5)
        }
        assertEquals("Accounts on this device", history.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertTrue(history.findViewById<TextView>(R.id.tvDate).text.startsWith("Last access: "))
        val email = history.findViewById<TextView>(R.id.tvEmail)
        assertEquals("Show e-mail", email.text.toString())
        // The address stays behind the label until clicked, and the 100 ms idle lets that binding
        // apply.
        email.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        assertEquals("fan@example.com", email.text.toString())
        assertEquals(android.view.View.VISIBLE, history.findViewById<android.view.View>(R.id.btBack).visibility)
    }
}
