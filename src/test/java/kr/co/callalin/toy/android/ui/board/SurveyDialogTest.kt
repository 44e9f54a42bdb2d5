package kr.co.callalin.toy.android.ui.board

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import com.callalin.core.AccountServerProcess
import com.callalin.core.awaitResult
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.npaccount.R
import kr.co.callalin.mdev.android.web.NXPWebInfo
import kr.co.callalin.npaccount.NPAccount
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult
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

/** The survey dialog as the SDK opens it, for a guest signed in against the account server stand-in. */
@RunWith(RobolectricTestRunner::class)
class SurveyDialogTest {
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
     * The survey page loads in the dialog; its page asks the app for the unique id and gets the signed-in user's number
     * back through setUniqueID; reading on hides the title bar, dragging back shows it, and close closes the dialog.
     */
    @Test
    fun surveyPageGetsTheSignedInUserAndCloses() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val account = NPAccount.getInstance(activity)
        // Its result is not checked; only the sign-in below must succeed.
        awaitResult { done -> account.initialize(activity) { done.onComplete(it) } }
        val login = awaitResult { done -> account.login(activity, NXToyLoginType.LoginTypeGuest.value) { done.onComplete(it) } } as NXToyLoginResult
        assertEquals(NXToyErrorCode.SUCCESS.code, login.errorCode)

        val dialog = NXPSurveyDialog.newInstance(activity, NXPWebInfo("http://127.0.0.1/survey"))
        dialog.showDialog(activity, NXPSurveyDialog.TAG)
        shadowOf(Looper.getMainLooper()).idle()

        val shown = ShadowDialog.getLatestDialog()
        assertTrue(shown.isShowing)
        // The WebView is the container's second child (index 1); the cast fails if the layout
        // changes that order.
        val webView = shown.findViewById<View>(R.id.webViewContainer).let { (it as android.view.ViewGroup).getChildAt(1) } as WebView
        assertEquals("http://127.0.0.1/survey", shadowOf(webView).lastLoadedUrl)

        val js = shadowOf(webView).getJavascriptInterface("NXLiveApp")
        // getUniqueID is called by reflection, as the page would call it, with access forced on
        // the method.
        js.javaClass.getMethod("getUniqueID").apply { isAccessible = true }.invoke(js)
        shadowOf(Looper.getMainLooper()).idle()
        val script = shadowOf(webView).lastEvaluatedJavascript
        assertTrue(script, script.startsWith("javascript:setUniqueID(") && script.contains("\"${login.result.npSN}\""))

        val toolbar = shown.findViewById<View>(R.id.toolbar)
        // One down event at fromY and one move to toY, 10 ms apart, both at x 10; no up event is
        // sent.
        fun drag(fromY: Float, toY: Float) {
            val t = SystemClock.uptimeMillis()
            webView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, fromY, 0))
            webView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10f, toY, 0))
        }
        // Dragging up 200 px, as reading on does, must hide the toolbar; dragging back down must
        // show it again.
        drag(300f, 100f)
        assertEquals(View.GONE, toolbar.visibility)
        drag(100f, 300f)
        assertEquals(View.VISIBLE, toolbar.visibility)

        // Close must dismiss the dialog once the looper runs.
        shown.findViewById<View>(R.id.closeBtn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(!shown.isShowing)
    }
}
