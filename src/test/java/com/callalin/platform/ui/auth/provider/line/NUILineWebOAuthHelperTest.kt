/*
 * Robolectric tests of the web sign-in, covering three things: the helper's web dialog path, the
 * login through NPAccount with an AccountServerProcess running, and
 * NUILineWebOAuthCustomTabActivity. In each case the sign-in ends when a redirect URL on the app's
 * own scheme, with the package name as host and `/complete` as path, reaches the code. It arrives
 * either through the dialog's WebViewClient or as a new intent to the tab activity, and its query
 * parameters become the result bundle.
 */
package com.callalin.platform.ui.auth.provider.line

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import com.callalin.core.AccountServerProcess
import com.callalin.core.awaitResult
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.platform.ui.web.NUIWebDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kr.co.callalin.npaccount.NPAccount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NUILineWebOAuthHelperTest {
    /**
     * Runs queued main-thread work. Coroutines on Dispatchers.Main and fragment commits advance
     * only through this.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun withoutACustomTabBrowserTheSignInPageOpensInTheWebDialogAndItsRedirectEndsIt() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        NXToyCommonPreferenceController.getInstance().initialize(activity.applicationContext)
        var result: Pair<Int, Bundle>? = null
        // The coroutine suspends inside `doLineLogin` until the redirect, so `result` stays null
        // until the second idle.
        CoroutineScope(Dispatchers.Main).launch { result = NUILineWebOAuthHelper(9001).doLineLogin(activity) }
        // This first idle starts the coroutine and commits the dialog.
        idle()

        // No custom tab browser is registered here, so the helper opens the page in a web dialog
        // tagged LineLogin.
        val dialog = activity.fragmentManager.findFragmentByTag("LineLogin") as NUIWebDialog
        val webView = dialog.currentWebView
        val url = shadowOf(webView.webView).lastLoadedUrl
        // The loaded sign-in URL carries the app's package name, which the redirect host must
        // match.
        assertTrue(url, url.contains("/line/login?") && url.contains("packageName=${activity.packageName}"))
        // Returning true means the WebView does not load the redirect itself; the helper takes it.
        assertTrue(webView.webViewClient.shouldOverrideUrlLoading(webView.webView,
            "nexonlineauth://${activity.packageName}/complete?accessToken=tok-1&userID=u1"))
        idle()

        // The `accessToken` and `userID` query parameters are copied into the result bundle.
        assertEquals(NUILineWebOAuthHelper.SUCCESS, result!!.first)
        assertEquals("tok-1", result!!.second.getString("accessToken"))
        assertEquals("u1", result!!.second.getString("userID"))
        // The dialog is removed once the sign-in ends.
        assertNull(activity.fragmentManager.findFragmentByTag("LineLogin"))
    }

    /** NPAccount.login with the Line type: the web sign-in's redirect signs the Line user in at the account server stand-in. */
    @Test
    fun lineSignsInThroughTheFacade() = AccountServerProcess().use {
        // `use` closes the server after the block even when an assertion fails.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The value passed to `done.onComplete` becomes `login`; the block itself must drive the
        // flow to the redirect.
        val login = awaitResult { done ->
            NPAccount.getInstance(activity).login(activity, NXToyLoginType.LoginTypeLine.value) { done.onComplete(it) }
            // Idling opens the LineLogin dialog before it is looked up.
            idle()
            val webView = (activity.fragmentManager.findFragmentByTag("LineLogin") as NUIWebDialog).currentWebView
            webView.webViewClient.shouldOverrideUrlLoading(webView.webView, "nexonlineauth://${activity.packageName}/complete?accessToken=tok-1&userID=u1")
        }
        assertEquals(NXToyErrorCode.SUCCESS.code, login.errorCode)
        // The facade keeps the sign-in's type as its current login type.
        assertEquals(NXToyLoginType.LoginTypeLine.value, NPAccount.getInstance(activity).loginType)
    }

    @Test
    fun theCustomTabActivityAnswersTheRedirectOrACancel() {
        // The extra names the browser package that the activity opens the sign-in page in when it
        // is created.
        val controller = Robolectric.buildActivity(NUILineWebOAuthCustomTabActivity::class.java,
            Intent().putExtra("keyBrowserPackageName", "org.browser")).setup()
        val tab = controller.get()
        val opened = shadowOf(tab).nextStartedActivity
        assertEquals("org.browser", opened.`package`)
        assertTrue(opened.dataString, opened.dataString!!.contains("/line/login?"))
        // `newIntent` delivers the redirect back to the running tab activity, which finishes with
        // the token.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("nexonlineauth://${tab.packageName}/complete?accessToken=tok-2")))
        assertTrue(tab.isFinishing)
        assertEquals(NUILineWebOAuthHelper.SUCCESS, shadowOf(tab).resultCode)
        // The result intent carries the parameters in a bundle extra named `bundle`.
        assertEquals("tok-2", shadowOf(tab).resultIntent.getBundleExtra("bundle")!!.getString("accessToken"))

        // Back from the tab with no redirect.
        val cancelled = Robolectric.buildActivity(NUILineWebOAuthCustomTabActivity::class.java).setup().pause().resume().get()
        assertTrue(cancelled.isFinishing)
        assertEquals(NUILineWebOAuthHelper.CANCEL, shadowOf(cancelled).resultCode)
    }
}
