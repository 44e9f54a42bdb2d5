package kr.co.callalin.npaccount

import android.app.Activity
import android.os.Looper
import android.view.View
import com.callalin.core.AccountServerProcess
import com.callalin.npaccount.R
import com.callalin.core.awaitResult
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySessionManager
import java.time.Duration
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult
import kr.co.callalin.npaccount.auth.result.NXToyUserInfoResult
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

/** The host's calls through NPAccount against the account server stand-in (stubs/account-server). */
@RunWith(RobolectricTestRunner::class)
class GuestSignInTest {
    /**
     * This class manages its own server rather than extending AccountStandInTest, so it neither
     * clears the session nor shares that class's setup.
     */
    private lateinit var server: AccountServerProcess

    @Before
    fun startStandIn() {
        server = AccountServerProcess()
    }

    @After
    fun stopStandIn() {
        server.close()
    }

    /**
     * The host initializes the SDK (not signed in yet), a guest signs in through the facade, becomes the session and reads
     * the same account back; entering again, the account agrees to the service's terms.
     */
    @Test
    fun guestSignsInAndReadsTheAccountBack() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val account = NPAccount.getInstance(activity)

        // Before anyone signs in, the service is entered but answers "not signed in".
        val entered = awaitResult { done -> account.initialize(activity) { done.onComplete(it) } }
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code, entered.errorCode)

        val login = awaitResult { done -> account.login(activity, NXToyLoginType.LoginTypeGuest.value) { done.onComplete(it) } } as NXToyLoginResult
        assertEquals(NXToyErrorCode.SUCCESS.code, login.errorCode)
        // A signed-in guest always has a positive npSN, and its string form is the session's user
        // id.
        assertTrue(login.result.npSN > 0)
        assertEquals(login.result.npSN.toString(), NXToySessionManager.getInstance().session.userId)
        assertEquals(NXToyLoginType.LoginTypeGuest.value, account.loginType)

        val info = awaitResult { done -> account.getUserInfo(activity) { done.onComplete(it) } } as NXToyUserInfoResult
        assertEquals(NXToyErrorCode.SUCCESS.code, info.errorCode)
        assertEquals(login.result.npSN, info.result.npsn)

        // Signing in as a guest again on the same device returns the same account.
        val again = awaitResult { done -> account.login(activity, NXToyLoginType.LoginTypeGuest.value) { done.onComplete(it) } } as NXToyLoginResult
        assertEquals(login.result.npSN, again.result.npSN)

        // Entering again signed in, the service asks the new account to agree to its terms first.
        val reentered = awaitResult { done ->
            account.initialize(activity) { done.onComplete(it) }
            // The terms dialog opens only after the server answers, so the main looper is idled
            // until its agree-all button exists or 20 seconds pass.
            val end = System.currentTimeMillis() + 20_000
            while (ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.npterms_agree_all) == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(5)
            }
            // The SDK's buttons drop a click that comes within their delay of the last one (uptime 0 at first).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // Agreeing to all terms finishes the entry, and only then does the callback report.
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.npterms_agree_all).performClick()
        }
        assertEquals(NXToyErrorCode.SUCCESS.code, reentered.errorCode)
    }
}
