/*
 * Robolectric tests drive the play-now code page and the play-now sign-in page through the
 * WebView's "PlayNow" JavaScript interface, calling its methods by reflection and idling the main
 * looper after each call so posted UI work runs before any assertion. Each test configures
 * LocalServer, builds a plain Activity, opens a page, then finds the WebView in the latest dialog
 * to read its loaded URL and bridge. The first test also sets a session user and clears it at the
 * end.
 */
package kr.co.callalin.npaccount.auth.playnow

import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import com.callalin.core.LocalServer
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.npaccount.R
import kr.co.callalin.npaccount.NPAccount
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.auth.NXPUpdatedUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The play-now code page as the facade opens it, and the play-now code alert's way to it from the play-now page. */
@RunWith(RobolectricTestRunner::class)
class PlayNowCodeTest {

    /**
     * Collects the direct children of the dialog's webViewContainer and keeps the one WebView;
     * single() throws on zero or several, so a test fails instead of reading the wrong page.
     */
    private fun pageOf(dialog: android.app.Dialog): WebView =
        dialog.findViewById<android.view.ViewGroup>(R.id.webViewContainer).let { c -> (0 until c.childCount).map { c.getChildAt(it) } }
            .filterIsInstance<WebView>().single()

    /**
     * showPlayNowCode loads the sign-in service's play-now code page for the game; a completion the page sends before any
     * sign-in is ignored (the page stays), and the page's close closes it and tells the host once.
     */
    @Test
    fun playNowCodePageOpensAndClosesFromThePage() {
        // The test only inspects the requested URL, so the configured server never has to answer.
        LocalServer.configure("http://127.0.0.1:9")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val closed = mutableListOf<NXToyResult>()
        NPAccount.getInstance(activity).showPlayNowCode(activity) { closed += it }
        // Without idling, the dialog posted to the main looper may not be shown yet and
        // getLatestDialog would not return it.
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = ShadowDialog.getLatestDialog()
        val page = pageOf(dialog)
        val url = android.net.Uri.parse(shadowOf(page).lastLoadedUrl)
        // Only the path suffix is checked, so the test does not depend on the host LocalServer
        // supplies.
        assertTrue(url.path!!.endsWith("/playnow/code"))
        assertEquals("1234", url.getQueryParameter("gid"))
        assertEquals("ingame-mobile", url.getQueryParameter("type"))

        val bridge = shadowOf(page).getJavascriptInterface("PlayNow")
        // A completion arriving before any signIn call must be ignored, so the dialog stays open.
        bridge.javaClass.getMethod("completeSignIn", String::class.java).invoke(bridge, "{\"ticket\":\"t\"}")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dialog.isShowing)

        bridge.javaClass.getMethod("execute", String::class.java).invoke(bridge, "close")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(!dialog.isShowing)
        // The whole list is compared, so a second report from the close would also fail the test.
        assertEquals(listOf(NXToyErrorCode.SUCCESS.code), closed.map { it.errorCode })

        // A signed-in play-now player whom the page moves to the login selector gets the play-now code alert first (an
        // account link conflict), which offers the same code page.
        NXToySessionManager.getInstance().onUpdateUser(NXPUpdatedUser.Builder().setUserId("1").setNpToken("t")
            .setType(NXToyLoginType.LoginTypePlayNow.value).build())
        // With a play-now session user set, this selector opens the sign-out page whose bridge is
        // used next.
        NXPPlayNowSelector().showPlayNowLogoutSelector(activity, { _, _, _ -> }, { }, null)
        shadowOf(Looper.getMainLooper()).idle()
        val signOutPage = shadowOf(pageOf(ShadowDialog.getLatestDialog())).getJavascriptInterface("PlayNow")
        signOutPage.javaClass.getMethod("execute", String::class.java).invoke(signOutPage, "moveLoginSelector")
        // idleFor advances the looper clock by a second, so work posted with a delay also runs
        // before the alert is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertTrue(ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.play_now_change_conflict_message_one).isShown)
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.play_now_alert_show_play_now_code_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(pageOf(ShadowDialog.getLatestDialog())).lastLoadedUrl.contains("/playnow/code?"))
        // Clears the session user so later tests do not start signed in.
        NXToySessionManager.getInstance().onUpdateUser(null)
    }

    /**
     * A second play-now sign-in on the same selector reports only what its own page sends: the first page signs in and
     * completes, and a completion the second page sends before its own sign-in is ignored (the page stays).
     */
    @Test
    fun aSecondPlayNowSignInDoesNotReportTheFirstOne() {
        LocalServer.configure("http://127.0.0.1:9")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val selector = NXPPlayNowSelector()
        val signedIn = mutableListOf<Any>()
        // Opens a new login page on the same selector each time and returns that page's bridge.
        fun playNowPage(): Any {
            selector.showPlayNowLoginSelector(activity, { result, _, _ -> signedIn += result }, null)
            shadowOf(Looper.getMainLooper()).idle()
            return shadowOf(pageOf(ShadowDialog.getLatestDialog())).getJavascriptInterface("PlayNow")
        }
        // The bridge is typed Any here, so methods are looked up by name and then the looper is
        // idled.
        fun call(page: Any, method: String, arg: String) {
            page.javaClass.getMethod(method, String::class.java).invoke(page, arg)
            shadowOf(Looper.getMainLooper()).idle()
        }

        val first = playNowPage()
        // signIn with errorCode 0 comes first, so the following completion is reported.
        call(first, "signIn", "{\"errorCode\":0,\"result\":{}}")
        call(first, "completeSignIn", "{\"ticket\":\"t\"}")
        assertEquals(1, signedIn.size)

        val second = playNowPage()
        call(second, "completeSignIn", "{\"ticket\":\"t\"}")
        // Still one: the second page's early completion neither reports itself nor repeats the
        // first sign-in.
        assertEquals(1, signedIn.size)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
