/*
 * Runs NPAccount's web sign-in type end to end under Robolectric, with the account server process
 * answering requests and the app config pointed at it. The test stores a device id, initializes
 * the account, and starts a login that shows a dialog holding one WebView. It then feeds that
 * WebView's client a redirect carrying an access token, and expects a single success with the
 * dialog gone. A second login is cancelled through the close button, which must report the
 * user-cancelled code.
 */
package kr.co.callalin.android.sns.beanfun

import android.app.Activity
import android.app.DialogFragment
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import com.callalin.core.AccountServerProcess
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPApplicationManager
import com.callalin.core.android.NXPDefaultApplicationConfig
import com.callalin.core.awaitResult
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.npaccount.R
import kr.co.callalin.npaccount.NPAccount
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The beanfun web sign-in through NPAccount.login with the beanfun type, against the account server stand-in. */
@RunWith(RobolectricTestRunner::class)
class BeanfunSignInTest {
    private lateinit var server: AccountServerProcess
    /**
     * Created on first use, so both logins in the test share one activity and its fragment
     * manager.
     */
    private val activity: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    @After
    fun stopStandIn() {
        server.close()
    }

    /**
     * Pumps the main looper for a fixed 2 s rather than until a condition holds, so server replies
     * and the UI work they post have time to land.
     */
    private fun idle() {
        val end = System.currentTimeMillis() + 2_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * Null once the dialog is dismissed, which is how the asserts tell that it closed.
     */
    private fun dialog() = activity.fragmentManager.findFragmentByTag("NUIBeanfunLoginWebDialog") as DialogFragment?

    /**
     * With no beanfun app on the device the web dialog opens the beanfun login page; its redirect's
     * token signs in at the account server, and closing the dialog cancels.
     */
    @Test
    fun beanfunWebRedirectSignsInAndClosingCancels() {
        // Stored before the server starts and the account initializes, because sign-in sends the
        // device's ANDROID_ID.
        Settings.Secure.putString(activity.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        server = AccountServerProcess()
        NXPApplicationConfigManager.getInstance().setApplicationConfig(
            object : NXPDefaultApplicationConfig(NXPApplicationManager.getInstance()) {
                // Any key not listed here resolves to an empty string.
                override fun getString(name: String): String = when (name) {
                    "server" -> server.baseUrl
                    "serviceId" -> "1234"
                    "beanfunClientId" -> "client-1"
                    "beanfunGameName" -> "game"
                    else -> ""
                }
            },
        )
        val account = NPAccount.getInstance(activity)
        // awaitResult blocks until initialize's callback fires, so login only starts on an
        // initialized account.
        awaitResult { done -> account.initialize(activity) { done.onComplete(it) } }

        val results = mutableListOf<NXToyResult>()
        account.login(activity, NXToyLoginType.LoginTypeBeanfun.value) { results += it }
        idle()
        val container = dialog()!!.dialog.findViewById<FrameLayout>(R.id.webViewContainer)
        // The container must hold exactly one WebView among its children; single throws otherwise.
        val webView = (0 until container.childCount).map { container.getChildAt(it) }.filterIsInstance<WebView>().single()
        assertEquals("https://openid.beanfun.com/Login?clientId=client-1", shadowOf(webView).lastLoadedUrl)
        val redirect = Uri.parse("https://galaxy.beanfun.com/webapi/view/login?access_token=token-1&expired_at=2030")
        // Calls the client's override directly to play the redirect the login page would produce;
        // the request object reports a main-frame GET redirect with no headers.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, object : WebResourceRequest {
            override fun getUrl() = redirect
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        idle()
        assertEquals(NXToyErrorCode.SUCCESS.code, results.single().errorCode)
        assertEquals(NXToyLoginType.LoginTypeBeanfun.value, account.loginType)
        assertNull(dialog())

        // Same account instance, so the dialog is shown again under the same tag.
        account.login(activity, NXToyLoginType.LoginTypeBeanfun.value) { results += it }
        idle()
        dialog()!!.dialog.findViewById<View>(R.id.closeBtn).performClick()
        idle()
        // last rather than single, because the first entry is still the earlier success.
        assertEquals(NXToyErrorCode.LOGIN_USER_CANCELED.code, results.last().errorCode)
    }
}
