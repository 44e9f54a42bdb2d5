/*
 * Tests two board dialogs under Robolectric against a LocalServer: the batch notice dialog's page
 * and link handling, and the user consent popup opened by NUIOperate. Server replies and fragment
 * changes arrive on the main looper, so awaitUntil keeps idling it while it polls, and idleFor
 * moves the clock past the click listener's double-tap window before each click. consentServer
 * answers GET with a consent definition and any other method with the given reply, and stores the
 * session token that must come back as a Bearer header.
 */
package com.callalin.platform.ui.board

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.callalin.core.LocalServer
import com.callalin.core.Reply
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.ui.R
import com.callalin.platform.ui.model.NUIError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class NUIBoardDialogsTest {
    /**
     * Polls for up to 10 seconds of real time, idling the main looper each pass; on timeout it
     * returns quietly and the assertions that follow decide.
     */
    private fun awaitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * Walks the view tree depth first and collects the text of every TextView under the given
     * view.
     */
    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.text?.toString())

    @Test
    fun batchNoticeShowsTheGamesNoticePageOpensOtherLinksInAWebDialogAndCloses() {
        LocalServer { Reply(200) }.use { server ->
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            NUIBatchNoticeDialog.newInstance().showDialog(activity, "batch")
            shadowOf(Looper.getMainLooper()).idle()

            val dialog = activity.fragmentManager.findFragmentByTag("batch") as NUIBatchNoticeDialog
            val webView = dialog.currentWebView
            val url = shadowOf(webView.webView).lastLoadedUrl
            // The notice page is loaded from the server's base URL with the gid and a locale in
            // the query.
            assertTrue(url, url.startsWith(server.baseUrl) && url.contains("/batch-notice?gid=1234&locale="))
            // The notice page itself stays in this web view (false), while another link is taken
            // over (true) and opens an NUIWeb dialog.
            assertFalse(webView.webViewClient.shouldOverrideUrlLoading(webView.webView, url))
            assertTrue(webView.webViewClient.shouldOverrideUrlLoading(webView.webView, "${server.baseUrl}/event"))
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(activity.fragmentManager.findFragmentByTag(NUIWeb.TAG) != null)

            // Moves the clock a second on before the close click, as the consent tests do for the
            // double-tap window.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
            dialog.dialog.findViewById<Button>(R.id.btnClose).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertNull(activity.fragmentManager.findFragmentByTag("batch"))
        }
    }

    /**
     * The default POST reply reports status 1 with an agreed time; the GET reply carries the
     * status passed in, so 0 means not yet agreed.
     */
    private fun consentServer(status: Int,
        sent: () -> Reply = { Reply(200, """{"result":{"agreement_status":1,"agreed_at":"2026-12-14T10:00:00Z"}}""") },
    ) = LocalServer { exchange ->
        if (exchange.method == "GET") Reply(200, """{"result":{"id":"c1","placement_code":"lobby","button_type":"2",
            "contents_info":{"title":"Share play data?","confirm_button_name":"Yes","cancel_button_name":"No"},
            "agreement_status":$status,"agreed_at":"2026-12-01T00:00:00Z"}}""")
        else sent()
    }.also { NXToySessionManager.getInstance().onUpdateToken(null, "np-token") }

    @Test
    fun userConsentPopupIsShownAndTheAgreementSent() {
        consentServer(0).use { server ->
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            var state: Pair<Int, String>? = null
            var failure: NUIError? = null
            // The success callback gets the agreement status and time, the failure callback an
            // NUIError.
            NUIOperate.showUserConsentPopup(activity, "lobby", { status, at -> state = status to at }, { failure = it })
            awaitUntil { activity.fragmentManager.findFragmentByTag(NUIUserConsentDialog.TAG) != null }
            val dialog = (activity.fragmentManager.findFragmentByTag(NUIUserConsentDialog.TAG) as NUIUserConsentDialog).dialog!!
            // The title from contents_info shows somewhere in the dialog, and the confirm button
            // carries confirm_button_name.
            assertTrue(texts(dialog.window!!.decorView).contains("Share play data?"))
            val yes = dialog.findViewById<Button>(R.id.btnPositive)
            assertEquals("Yes", yes.text.toString())

            // Past the click listener's double-tap window.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
            yes.performClick()
            awaitUntil { state != null || failure != null }
            // The state comes from the POST reply, not from the GET's status 0.
            assertEquals(1 to "2026-12-14T10:00:00Z", state)
            val sent = server.received.last()
            assertEquals("POST", sent.method)
            // The agreement goes to a path ending in the placement code plus /agreement, with
            // is_agreed true in the body.
            assertTrue(sent.path, sent.path.endsWith("/lobby/agreement"))
            assertTrue(String(sent.body).contains("\"is_agreed\":true"))
            assertEquals("Bearer np-token", sent.headers["authorization"])
            assertNull(activity.fragmentManager.findFragmentByTag(NUIUserConsentDialog.TAG))
        }
    }

    @Test
    fun aConsentAnswerThatFailsAfterTheActivityIsGoneStillReportsTheFailure() {
        // The latch holds back the POST reply until the activity is destroyed.
        val answer = java.util.concurrent.CountDownLatch(1)
        consentServer(0) { answer.await(); Reply(500) }.use { server ->
            val controller = Robolectric.buildActivity(Activity::class.java).setup()
            var failure: NUIError? = null
            // No success callback is given; only the failure path is under test.
            NUIOperate.showUserConsentPopup(controller.get(), "lobby", null) { failure = it }
            awaitUntil { controller.get().fragmentManager.findFragmentByTag(NUIUserConsentDialog.TAG) != null }
            val dialog = (controller.get().fragmentManager.findFragmentByTag(NUIUserConsentDialog.TAG) as NUIUserConsentDialog).dialog!!
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
            dialog.findViewById<Button>(R.id.btnPositive).performClick()
            // Two requests means the GET and the blocked POST have both reached the server.
            awaitUntil { server.received.size == 2 }
            // The activity is destroyed while the POST is pending, then the 500 is released and
            // must still reach the failure callback.
            controller.pause().stop().destroy()
            answer.countDown()
            awaitUntil { failure != null }
            assertTrue(failure != null)
        }
    }
}
