/*
 * Robolectric tests that drive NPAccount's sign-in and identity-verification calls against an
 * account server started for each test through AccountServerProcess. start launches that server
 * with optional flags, clears the signed-in user from the session singleton and initializes
 * NPAccount; awaitResult turns each callback call into a returned result. The tests cover password
 * sign-in and refusal, automatic sign-in after logout, inactive-account and OTP stops with their
 * follow-up calls, parcelling of pending credentials, and two verification flows. In those flows
 * the web page's bridge call is read from the page and invoked directly. @After closes the server.
 */
package kr.co.callalin.npaccount

import android.app.Activity
import android.os.Looper
import android.os.Parcel
import android.util.Base64
import com.callalin.core.AccountServerProcess
import com.callalin.core.awaitResult
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.auth.model.NXPKrpcProviderAuthenticationInfo
import com.callalin.platform.auth.model.NXPPendingAuthenticationInfo
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import com.callalin.platform.auth.model.NXPProxyProviderAuthenticationInfo
import com.callalin.platform.ui.auth.iiv.NUIInsignIdentityVerificationInterface
import com.callalin.platform.ui.web.NUIWebDialog
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The bridge's .com sign-in, automatic sign-in, stopped sign-ins (inactive account, OTP) and identity verifications
 * through NPAccount, against the account server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class NexonSignInCallsTest {
    /**
     * Set only by start, so stopStandIn checks isInitialized: the parcel test never calls start.
     */
    private lateinit var server: AccountServerProcess
    /**
     * Built on first use, so a test that never touches the activity creates none.
     */
    private val activity: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }
    private val account by lazy { NPAccount.getInstance(activity) }

    private fun start(vararg options: String) {
        // The flags and member name pass through as given; below they make "sleeper" inactive and
        // "guarded" OTP-protected.
        server = AccountServerProcess(*options)
        // The SDK's singletons outlive a test: each starts signed out, as a fresh start does.
        NXToySessionManager.getInstance().onUpdateUser(null)
        // Initialization must finish before any sign-in call, since each test's calls go through
        // this account object.
        awaitResult { done -> account.initialize(activity) { done.onComplete(it) } }
    }

    @After
    fun stopStandIn() {
        if (::server.isInitialized) server.close()
    }

    /**
     * The password goes in as a CharArray, the form NXLogin takes.
     */
    private fun nxLogin(id: String, password: String) =
        awaitResult { done -> account.NXLogin(activity, id, password.toCharArray()) { done.onComplete(it) } }

    @Test
    fun nxLoginSignsInAndAWrongPasswordIsRefused() {
        start()
        // The cast gives access to npSN; the session's userId is that number as a string.
        val login = nxLogin("member@example.com", "secret-1") as NXToyLoginResult
        assertEquals(NXToyErrorCode.SUCCESS.code, login.errorCode)
        assertEquals(NXToyLoginType.LoginTypeNXCom.value, account.loginType)
        assertEquals(login.result.npSN.toString(), NXToySessionManager.getInstance().session.userId)

        val refused = nxLogin("member@example.com", "secret-2")
        assertEquals(NXToyErrorCode.ARENA_AUTH_WRONG_PASSWORD.code, refused.errorCode)
    }

    /** Signed out, the automatic sign-in (no id) signs in the member last signed in on this device. */
    @Test
    fun loginByLastNexonSNSignsInTheDevicesLastMember() {
        start()
        val first = nxLogin("player", "pw") as NXToyLoginResult
        // Logout is awaited first, so loginType is already back to not-logged-in before the
        // automatic sign-in runs.
        awaitResult { done -> account.logout { done.onComplete(it) } }
        assertEquals(NXToyLoginType.LoginTypeNotLogined.value, account.loginType)

        val again = awaitResult { done -> account.loginByLastNexonSN(activity) { done.onComplete(it) } } as NXToyLoginResult
        assertEquals(NXToyErrorCode.SUCCESS.code, again.errorCode)
        // The automatic sign-in brings back the same npSN as the first password sign-in.
        assertEquals(first.result.npSN, again.result.npSN)
        assertEquals(NXToyLoginType.LoginTypeNXCom.value, account.loginType)
    }

    /**
     * A sign-in on an inactive account stops with 3100; recovering or resolving answer that nothing of theirs waits,
     * and reactivating signs the account in.
     */
    @Test
    fun reactivateAccountSignsInTheInactiveAccount() {
        start("--inactive", "sleeper")
        assertEquals(NXToyErrorCode.INACTIVE_ACCOUNT.code, nxLogin("sleeper", "pw").errorCode)
        // These two refused calls run before reactivateAccount, which still succeeds, so they
        // leave the pending inactive sign-in in place.
        assertEquals(NXToyErrorCode.INVALID_ARGS.code, awaitResult { done -> account.recoverUser(activity) { done.onComplete(it) } }.errorCode)
        assertEquals(NXToyErrorCode.INVALID_ARGS.code,
            awaitResult { done -> account.resolveAlreadyLoginedUser(activity) { done.onComplete(it) } }.errorCode)

        val reactivated = awaitResult { done -> account.reactivateAccount(activity) { done.onComplete(it) } }
        assertEquals(NXToyErrorCode.SUCCESS.code, reactivated.errorCode)
        assertEquals(NXToyLoginType.LoginTypeNXCom.value, account.loginType)
    }

    /** A kept credential comes back from a parcel (an intent, a saved state) with its ticket and its class. */
    @Test
    fun aKeptCredentialKeepsItsTicketAndClassThroughAParcel() {
        // Writes a pending-authentication wrapper around the credential, rewinds to position 0 so
        // reading starts at the data, reads it back through CREATOR, and recycles the parcel.
        fun parcelled(info: NXPProviderAuthenticationInfo): NXPProviderAuthenticationInfo {
            val parcel = Parcel.obtain()
            NXPPendingAuthenticationInfo(info, 0, NXToyErrorCode.USING_NPSN_USER_NEED_RESOLVE.code).writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            return NXPPendingAuthenticationInfo.CREATOR.createFromParcel(parcel).authInfo.also { parcel.recycle() }
        }
        // The ticket is set after construction. The is-check proves the subclass survived the
        // round trip, not only the base class.
        val krpc = parcelled(NXPKrpcProviderAuthenticationInfo(NXToyLoginType.LoginTypeNXCom.value, null, null, null).apply { ticket = "t-1" })
        assertTrue(krpc is NXPKrpcProviderAuthenticationInfo && krpc.hasValidTicket())
        // The proxy wraps a base credential of one login type under another proxy login type; both
        // the proxy type and the password characters must come back.
        val proxy = parcelled(NXPProxyProviderAuthenticationInfo(
            NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeNexonPlay.value, "id", "pw".toCharArray(), ""), NXToyLoginType.LoginTypeNXCom))
        assertEquals(NXToyLoginType.LoginTypeNXCom, (proxy as NXPProxyProviderAuthenticationInfo).proxyLoginType)
        assertEquals("pw", String(proxy.getPasswordChars()!!))
    }

    /** An OTP member's sign-in, then the initialize, answer NEED_OTP_AUTHENTICATION; authenticateOtp signs the member in. */
    @Test
    fun authenticateOtpSignsInTheMemberWaitingForIt() {
        start("--nexon-otp", "guarded")
        assertEquals(NXToyErrorCode.NEED_OTP_AUTHENTICATION.code, nxLogin("guarded", "pw").errorCode)
        val initialized = awaitResult { done -> account.initialize(activity) { done.onComplete(it) } }
        assertEquals(NXToyErrorCode.NEED_OTP_AUTHENTICATION.code, initialized.errorCode)

        // authenticateOtp completes the sign-in left pending by the earlier login, after which the
        // login type reads as signed in.
        val otp = awaitResult { done -> account.authenticateOtp(activity) { done.onComplete(it) } }
        assertEquals(NXToyErrorCode.SUCCESS.code, otp.errorCode)
        assertEquals(NXToyLoginType.LoginTypeNXCom.value, account.loginType)
    }

    /** Hands the verification page's bridge what the stand-in's page (fetched from the web view's address) calls it with. */
    private fun passVerificationPage(target: String) {
        // Polls for up to 20 s of wall time. The dialog appears only after background work and
        // main-thread posts, so each round idles the main looper and sleeps briefly.
        val end = System.currentTimeMillis() + 20_000
        var dialog: NUIWebDialog? = null
        while (dialog == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            dialog = activity.fragmentManager.findFragmentByTag("NUIWebDialog") as NUIWebDialog?
            Thread.sleep(5)
        }
        // The WebView shadow records the last loaded address and the registered JavaScript
        // interfaces without rendering anything.
        val web = shadowOf(dialog!!.currentWebView.webView)
        // The target parameter selects whose verification the page handles: "parent" or "self".
        assertTrue(web.lastLoadedUrl.contains("target=$target"))
        // Robolectric's WebView runs no JavaScript, so the page is fetched over HTTP from the
        // loaded address and its bridge call is read as text.
        val page = java.net.URL(web.lastLoadedUrl).readText()
        // Finds the first ToyNative.method('argument') call: group 1 is the method name, and group
        // 2 is the single-quoted argument.
        val call = Regex("ToyNative\\.(\\w+)\\('([^']*)'\\)").find(page)!!
        assertEquals("successInsignService", call.groupValues[1])
        val bridge = web.getJavascriptInterface("ToyNative") as NUIInsignIdentityVerificationInterface
        bridge.successInsignService(call.groupValues[2])
        // The argument is Base64 text whose decoded form must name iivKey.
        assertTrue(String(Base64.decode(call.groupValues[2], Base64.DEFAULT)).contains("iivKey"))
    }

    @Test
    fun verifyParentalIdentityPassesTheParentsVerificationPage() {
        start()
        // The sign-in result is not checked here; it only makes a signed-in member the
        // precondition for verification.
        nxLogin("parent-of-minor", "pw")
        val results = mutableListOf<NXToyResult>()
        account.verifyParentalIdentity(activity, object : kr.co.callalin.npaccount.listener.NPVerifyParentalIdentityListener {
            override fun onResult(result: kr.co.callalin.npaccount.auth.result.NPVerifyParentalIdentityResult) {
                results += result
            }
        })
        passVerificationPage("parent")
        // Idling delivers the result posted to the main thread; single() then requires exactly one
        // callback.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(NXToyErrorCode.SUCCESS.code, results.single().errorCode)
    }

    @Test
    fun verifyRealNamePassesTheMembersOwnVerificationPage() {
        start()
        nxLogin("adult", "pw")
        val results = mutableListOf<NXToyResult>()
        // The same flow for the member's own verification, with the listener given as a lambda.
        account.verifyRealNameForNexonMembership(activity) { results += it }
        passVerificationPage("self")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(NXToyErrorCode.SUCCESS.code, results.single().errorCode)
    }
}
