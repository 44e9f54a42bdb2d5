/*
 * Drives NPAccount's e-mail sign-in dialog under Robolectric against the local account server
 * process, whose error output goes to a temp log the tests can read. Each step types into one of
 * the dialog's input views, clicks a button and pumps the looper. It then reads the error text
 * under a field, the current page or the login results list. The address check leads either to
 * sign-up or to the password page. The reset test pulls the mailed code out of the server log and
 * posts it straight to the server, then goes back to sign in.
 */
package kr.co.callalin.android.sns.email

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
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import kr.co.callalin.mdev.android.view.NXInputEditView
import kr.co.callalin.npaccount.NPAccount
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** E-mail sign-in through NPAccount.login with the e-mail type, against the account server stand-in. */
@RunWith(RobolectricTestRunner::class)
class EmailSignInTest {
    private lateinit var server: AccountServerProcess
    /**
     * Passed as the server process's error stream; the reset test searches it for the mailed code.
     */
    private val serverLog = File.createTempFile("account-server", ".log").apply { deleteOnExit() }
    private val activity: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    @Before
    fun startStandIn() {
        // Sign-in sends the device's ANDROID_ID (uuid2), which Robolectric leaves unset.
        Settings.Secure.putString(activity.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        // Started for each test in @Before and closed in @After; the process writes its error
        // output to serverLog.
        server = AccountServerProcess(errors = ProcessBuilder.Redirect.to(serverLog))
        awaitResult { done -> NPAccount.getInstance(activity).initialize(activity) { done.onComplete(it) } }
    }

    @After
    fun stopStandIn() {
        server.close()
    }

    /**
     * Two seconds of pumping lets replies land, then one more simulated second clears the buttons'
     * click delay so that the next click is not dropped.
     */
    private fun idle() {
        val end = System.currentTimeMillis() + 2_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /**
     * Fetched afresh on each call, so every step sees the dialog's current view; it throws if the
     * dialog is gone.
     */
    private fun page(): View = (activity.fragmentManager.findFragmentByTag("NXPEmailLoginDialog") as DialogFragment).view!!

    /**
     * The text is set before the click so that the button acts on it, and idle lets the resulting
     * request and UI change finish.
     */
    private fun enter(fieldId: Int, text: String, buttonId: Int) {
        page().findViewById<NXInputEditView>(fieldId).setText(text)
        page().findViewById<View>(buttonId).performClick()
        idle()
    }

    /**
     * The error line is read from the input view's second child.
     */
    private fun errorOf(fieldId: Int) = (page().findViewById<NXInputEditView>(fieldId).getChildAt(1) as TextView).text.toString()

    /**
     * A new address is checked, signed up and signed in; the next time the same address goes to the
     * password page, where a wrong password is told under its field and the right one signs in.
     */
    @Test
    fun newAddressSignsUpThenSignsInWithItsPassword() {
        val account = NPAccount.getInstance(activity)
        val results = mutableListOf<NXToyResult>()
        account.login(activity, NXToyLoginType.LoginTypeEmail.value) { results += it }
        idle()
        // A malformed address stays on the first page, with the error shown under the field.
        enter(R.id.etEmailInput, "not-an-address", R.id.btContinue)
        assertEquals("Enter a valid e-mail address.", errorOf(R.id.etEmailInput))
        enter(R.id.etEmailInput, "new@example.com", R.id.btContinue)
        enter(R.id.etPasswordInput, "short", R.id.btSignUp)
        assertEquals("The password needs at least 8 characters.", errorOf(R.id.etPasswordInput))
        enter(R.id.etPasswordInput, "long-password", R.id.btSignUp)
        // single: the refused short password added no result, only sign-up's success did.
        assertEquals(NXToyErrorCode.SUCCESS.code, results.single().errorCode)
        assertEquals(NXToyLoginType.LoginTypeEmail.value, account.loginType)

        account.login(activity, NXToyLoginType.LoginTypeEmail.value) { results += it }
        idle()
        enter(R.id.etEmailInput, "new@example.com", R.id.btContinue)
        // A known address now shows the login button instead of sign-up.
        assertTrue(page().findViewById<View>(R.id.btLogin) != null)
        enter(R.id.etPasswordInput, "wrong-password", R.id.btLogin)
        assertEquals("The password is wrong.", errorOf(R.id.etPasswordInput))
        enter(R.id.etPasswordInput, "long-password", R.id.btLogin)
        // The wrong password added no result, so there are exactly two: the sign-up and this
        // sign-in.
        assertEquals(2, results.size)
        assertEquals(NXToyErrorCode.SUCCESS.code, results.last().errorCode)
    }

    /**
     * A forgotten password: the login page's forgot button opens the reset page, whose request has
     * the stand-in mail a code; the mail's page sets a new password, and after going back it signs in.
     */
    @Test
    fun forgottenPasswordIsResetByMailAndTheNewOneSignsIn() {
        val results = mutableListOf<NXToyResult>()
        val account = NPAccount.getInstance(activity)
        account.login(activity, NXToyLoginType.LoginTypeEmail.value) { results += it }
        idle()
        enter(R.id.etEmailInput, "reset@example.com", R.id.btContinue)
        // Signs the address up first, so that the next login reaches the password page of a known
        // account.
        enter(R.id.etPasswordInput, "first-password", R.id.btSignUp)
        account.login(activity, NXToyLoginType.LoginTypeEmail.value) { results += it }
        idle()
        enter(R.id.etEmailInput, "reset@example.com", R.id.btContinue)
        page().findViewById<View>(R.id.forgot_btn).performClick()
        page().findViewById<View>(R.id.btResetPasswd).performClick()
        idle()
        assertEquals("We sent you an e-mail to reset your password.", page().findViewById<TextView>(R.id.tvMainMessage).text.toString())

        // The server logs a line ending in the code for each reset request; the last matching line
        // belongs to this request.
        val code = serverLog.readLines().last { it.startsWith("email reset reset@example.com ") }.substringAfterLast(' ')
        // The mail's page is played by a direct POST of the address, code and new password to the
        // server's reset route.
        val link = URL(server.baseUrl + "/email/reset").openConnection() as HttpURLConnection
        link.requestMethod = "POST"
        link.doOutput = true
        link.outputStream.use { it.write("""{"emailID":"reset@example.com","code":"$code","passwd":"second-password"}""".toByteArray()) }
        // A 200 reply is required before going back to sign in with the new password.
        assertEquals(200, link.responseCode)

        // Going back returns to the password page for the same address, so only the password is
        // typed.
        page().findViewById<View>(R.id.btGoBack).performClick()
        enter(R.id.etPasswordInput, "second-password", R.id.btLogin)
        // Two results: the first sign-up and this sign-in; the second login's earlier pages added
        // none.
        assertEquals(2, results.size)
        assertEquals(NXToyErrorCode.SUCCESS.code, results.last().errorCode)
    }
}
