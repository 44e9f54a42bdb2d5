/*
 * Exercises NPAccount's page, banner and promotion calls and checks both what the dialogs show and
 * which address each web view loads from the local account server's base URL. Each test starts
 * signed in as a guest. dialogWith pumps the main looper until the dialog holding a given view is
 * showing, and loadedUrl walks a view tree to read the last URL a WebView's shadow loaded.
 * Listener results are gathered into lists so a test can check how many callbacks arrived, in
 * which order and with which codes. Native graphics mode makes Robolectric draw the views with
 * real graphics.
 */
package kr.co.callalin.npaccount

import android.app.Dialog
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import com.callalin.core.awaitResult
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.npaccount.R
import kr.co.callalin.npaccount.jnisupport.NPAccountJNISupport
import kr.co.callalin.npaccount.listener.NPCloseListener
import kr.co.callalin.npaccount.services.result.NXPGetUrlCallSettingsResult
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The host's page, banner and promotion calls through NPAccount against the account server stand-in
 * (stubs/account-server), which serves the pages too: the terms list, the page server's pages in the web dialog, the
 * custom web, banners, promotions and the today page.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PagesAndBannersTest : AccountStandInTest() {
    @Before
    fun signIn() {
        // signInAsGuest is inherited from AccountStandInTest and runs before every test here.
        signInAsGuest()
    }

    /** Runs the main looper until a dialog showing the view [id] is the latest one. */
    private fun dialogWith(id: Int): Dialog {
        // The condition needs a latest dialog that is showing and contains the view. After
        // idleUntil's 20 s limit the latest dialog is returned anyway, and the caller's assertions
        // then fail on it.
        idleUntil { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(id) != null }
        return ShadowDialog.getLatestDialog()
    }

    /** The address the web view in [view] (the SDK's own, or the one NUIWebView holds) loaded last. */
    private fun loadedUrl(view: View): String? = when (view) {
        is WebView -> shadowOf(view).lastLoadedUrl
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { loadedUrl(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun termsListOpensATerm() {
        // The terms list opens asynchronously, so dialogWith waits for its list view before the
        // test reads it.
        account.showTermsList(activity, "app")
        val dialog = dialogWith(R.id.simple_list_view)
        val list = dialog.findViewById<ListView>(R.id.simple_list_view)
        // The adapter's items are compared as a whole, so order and count both matter.
        assertEquals(listOf("Terms of Service", "Privacy Policy", "Push notifications"), (0 until list.adapter.count).map { list.adapter.getItem(it) })
        saveDialog(dialog, "npa-terms-list")

        // Clicks the second row (position 1), whose page is expected at .../page/term/text/2.
        list.performItemClick(null, 1, 1)
        val term = dialogWith(R.id.webViewContainer)
        assertEquals("${server.baseUrl}/page/term/text/2", loadedUrl(term.findViewById(R.id.webViewContainer)))
    }

    @Test
    fun noticeLoadsFromTheStandInAndItsCloseTellsTheListenerOnce() {
        val closed = mutableListOf<NXToyResult>()
        account.showNotice(activity) { closed += it }
        val dialog = dialogWith(R.id.webViewContainer)
        val url = loadedUrl(dialog.findViewById(R.id.webViewContainer))
        assertEquals("${server.baseUrl}/page/notice", url)
        // Fetches the same address over HTTP to confirm the server really serves the notice page.
        assertTrue(URL(url!!).readText().contains("<h1>notice</h1>"))

        click(dialog.findViewById(R.id.closeBtn))
        // The dialog is also dismissed explicitly after the close click. The single callback below
        // shows that this dismissal does not notify the listener a second time.
        dialog.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, closed.size)
        assertEquals(NXToyErrorCode.SUCCESS.code, closed.single().errorCode)

        // The parameter map becomes the query string: category to billing gives
        // /page/cc?category=billing.
        account.showHelpCenter(activity, mapOf("category" to "billing"), null)
        val help = dialogWith(R.id.webViewContainer)
        assertEquals("${server.baseUrl}/page/cc?category=billing", loadedUrl(help.findViewById(R.id.webViewContainer)))
    }

    @Test
    fun customWebShowsWithinItsMarginsLoadsAndCloses() {
        // The Rect is taken as margins in the order left, top, right, bottom: 10, 20, 30, 40.
        val shown = awaitResult { done -> account.showCustomWeb(activity, Rect(10, 20, 30, 40)) { done.onComplete(it) } }
        assertEquals(NXToyErrorCode.SUCCESS.code, shown.errorCode)
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // The custom web is added as the last child of the activity's content view, not inside a
        // dialog.
        val web = content.getChildAt(content.childCount - 1) as WebView
        val margins = web.layoutParams as FrameLayout.LayoutParams
        assertEquals(listOf(10, 20, 30, 40), listOf(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin))

        val loaded = awaitResult { done -> account.goCustomWebUrl("${server.baseUrl}/page/faq", null) { done.onComplete(it) } }
        assertEquals(NXToyErrorCode.SUCCESS.code, loaded.errorCode)
        assertEquals("${server.baseUrl}/page/faq", shadowOf(web).lastLoadedUrl)

        val closed = awaitResult { done -> account.closeCustomWeb { done.onComplete(it) } }
        assertEquals(NXToyErrorCode.SUCCESS.code, closed.errorCode)
        // Closing removes the WebView from its parent. A later navigation then fails with
        // UNKNOWN_ERROR instead of loading.
        assertEquals(null, web.parent)
        val afterClose = awaitResult { done -> account.goCustomWebUrl("${server.baseUrl}/page/faq", null) { done.onComplete(it) } }
        assertEquals(NXToyErrorCode.UNKNOWN_ERROR.code, afterClose.errorCode)
    }

    @Test
    fun bannerShowsAndDontShowTodayHoldsItBack() {
        val heard = mutableListOf<NXToyResult>()
        // Shows banner 1. Every callback lands in heard, so the click and close results can be
        // checked in order.
        account.showBanner(activity, 1) { heard += it }
        val dialog = dialogWith(R.id.bannerWebviewContainer)
        assertEquals("News", dialog.findViewById<TextView>(R.id.bannerWorkOnButtonTextView).text.toString())
        saveDialog(dialog, "npa-banner")

        click(dialog.findViewById(R.id.bannerWorkOnButtonLayout))
        // The action button reports errorText "click" with the banner's page URL as errorDetail,
        // and at that point it is the only callback.
        assertEquals(listOf("click" to "${server.baseUrl}/page/banner/1"), heard.map { it.errorText to it.errorDetail })
        // Ticking don't-show-today before closing is what makes the second request for banner 1
        // answer UNKNOWN_ERROR instead of opening.
        click(dialog.findViewById(R.id.dontShowTodayLayout))
        click(dialog.findViewById(R.id.closeBtn))
        assertEquals("close", heard.last().errorText)

        val again = awaitResult { done -> account.showBanner(activity, 1) { done.onComplete(it) } }
        assertEquals(NXToyErrorCode.UNKNOWN_ERROR.code, again.errorCode)
    }

    @Test
    fun promotionShowsAndIsCachedWhenAsked() {
        // The third argument asks for caching. The second call must return the very same result
        // object (assertSame), not an equal copy.
        val cached = awaitResult { done -> account.getPromotion(activity, "lobby", true) { done.onComplete(it) } }
        assertEquals(NXToyErrorCode.SUCCESS.code, cached.errorCode)
        assertSame(cached, awaitResult { done -> account.getPromotion(activity, "lobby", true) { done.onComplete(it) } })

        val displayed = mutableListOf<String>()
        val closed = mutableListOf<NXToyResult>()
        // The display callback receives the placement name, and the close callback receives the
        // result.
        account.showPromotion(activity, "lobby", true, { displayed += it }) { closed += it }
        val dialog = dialogWith(R.id.bannerWebviewContainer)
        assertEquals(listOf("lobby"), displayed)
        assertEquals("Open", dialog.findViewById<TextView>(R.id.bannerWorkOnButtonTextView).text.toString())
        saveDialog(dialog, "npa-promotion")

        click(dialog.findViewById(R.id.closeBtn))
        assertEquals(NXToyErrorCode.SUCCESS.code, closed.single().errorCode)
    }

    @Test
    fun showTodayDontShowTodayHoldsItBack() {
        val heard = mutableListOf<NXToyResult>()
        // The position argument ends up in the page's query string as position=3.
        account.showToday(activity, 3, true) { heard += it }
        val dialog = dialogWith(R.id.dontShowTodayLayout)
        assertEquals("${server.baseUrl}/page/today?position=3", loadedUrl(dialog.findViewById(R.id.webViewContainer)))

        click(dialog.findViewById(R.id.dontShowTodayLayout))
        click(dialog.findViewById(R.id.closeBtn))
        assertEquals(NXToyErrorCode.SUCCESS.code, heard.single().errorCode)

        account.showToday(activity, 3, true) { heard += it }
        // There is no looper idle between the call and this check, so the do-not-show-today answer
        // must arrive synchronously.
        assertEquals(NXToyErrorCode.EVE_DO_NOT_SHOW_TODAY.code, heard.last().errorCode)
        assertNotNull(heard.last().errorText)
    }

    /**
     * The engine opens a page through the bridge with its web JSON: parameters that do not parse open nothing, and a
     * JSON without the titleBar key shows the page with its title bar.
     */
    @Test
    fun engineWebJsonOpensThePageWithItsTitleBar() {
        // The cast picks the listener overload. Unparsable JSON opens nothing, so the dialog found
        // next is the one opened by the following call.
        NPAccountJNISupport.showWeb(account, activity, "not json", null, null as NPCloseListener?)
        NPAccountJNISupport.showWeb(account, activity, """{"url":"${server.baseUrl}/page/notice","title":"Notice"}""", null, null as NPCloseListener?)
        val dialog = dialogWith(R.id.webViewContainer)
        assertEquals("${server.baseUrl}/page/notice", loadedUrl(dialog.findViewById(R.id.webViewContainer)))
        // The JSON has no titleBar key, so the toolbar is expected to be visible.
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.toolbar).visibility)
    }

    /** The placement's page comes from its URL-call setting; with no browser to open a custom tab, that is answered. */
    @Test
    fun plccOpensThePlacementPageInACustomTab() {
        // The result is cast to the URL-call settings type. single() requires exactly one setting
        // for the one placement asked for.
        val info = awaitResult { done -> account.getPLCCInfo(activity, listOf("shop")) { done.onComplete(it) } } as NXPGetUrlCallSettingsResult
        assertEquals("${server.baseUrl}/page/plcc/shop", info.result.settings.single().url)

        val shown = awaitResult { done -> account.showPLCC(activity, "shop") { done.onComplete(it) } }
        // No installed browser offers custom tabs under Robolectric, so showPLCC answers with the
        // not-supported code.
        assertEquals(NXToyErrorCode.URL_CALL_SETTINGS_CUSTOM_TAB_NOT_SUPPORTED.code, shown.errorCode)
    }
}
