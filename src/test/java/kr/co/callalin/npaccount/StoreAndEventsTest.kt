/*
 * Exercises NPAccount's store and event-page features. These are the product list and purchase
 * through the second store, the Eve dialog's JavaScript interface, analytics tracking and the
 * gallery bridge of the web dialog. Before each test the application config is replaced so the SDK
 * uses the local server and store type "one". The store's catalog is reset to a single product,
 * and the test signs in as a guest. shownWebView finds an SDK dialog fragment by tag and returns
 * its only WebView. awaitScript polls that WebView's shadow until a script with a given prefix has
 * been evaluated, which is how the asynchronous answers sent to a page are observed.
 */
package kr.co.callalin.npaccount

import android.Manifest
import android.app.Activity
import android.app.DialogFragment
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPApplicationManager
import com.callalin.core.android.NXPDefaultApplicationConfig
import com.callalin.core.awaitResult
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.npaccount.R
import com.callalin.platform.ui.store.NUIVendorErrorCodeConstants
import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.model.NUIStoreTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.gaa.sdk.iap.ProductDetail
import com.gaa.sdk.iap.StandInStore
import kr.co.callalin.mdev.android.web.jsinterface.NXPToyGalleryJsInterface
import kr.co.callalin.npaccount.billing.NXPPaymentInfo
import kr.co.callalin.npaccount.eve.NXPEveCommandInfo
import kr.co.callalin.npaccount.eve.NXPEveInfo
import kr.co.callalin.npaccount.store.NPStore
import kr.co.callalin.toy.android.web.jsinterface.NXPEveInterface
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * The store, the event pages' purchases, the event keys and the web dialogs' gallery through NPAccount, against the
 * account server stand-in (stubs/account-server) and the second store's stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class StoreAndEventsTest : AccountStandInTest() {
    @Before
    fun sellThroughTheSecondStore() {
        // Read once into a local, so the config object's getString answers with a fixed address.
        val baseUrl = server.baseUrl
        // The game is sold through the second store, whose stand-in sells what its catalog holds.
        NXPApplicationConfigManager.getInstance().setApplicationConfig(
            object : NXPDefaultApplicationConfig(NXPApplicationManager.getInstance()) {
                // Only the server, service id and store type are answered by name, and every other
                // key gets an empty string.
                override fun getString(name: String): String = when (name) {
                    "server" -> baseUrl
                    "serviceId" -> "1234"
                    "storeType" -> "one"
                    else -> ""
                }
            },
        )
        // Clearing the catalog first keeps products added in an earlier test from leaking in;
        // gem10 is then the only product sold.
        StandInStore.clear()
        StandInStore.addProduct(ProductDetail("gem10", "10 gems", "1,000", "KRW", 1_000_000_000L))
        // Signing in comes last, so it runs with the configuration and catalog set above.
        signInAsGuest()
    }

    /** The web view of the SDK's dialog shown under [tag]. */
    @Suppress("DEPRECATION")
    private fun shownWebView(tag: String): WebView {
        // Idling lets the dialog fragment attach before it is looked up. A missing tag makes the
        // cast throw.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = (activity.fragmentManager.findFragmentByTag(tag) as DialogFragment).dialog
        val container = dialog.findViewById<ViewGroup>(R.id.webViewContainer)
        // single() fails unless the container holds exactly one WebView.
        return (0 until container.childCount).map { container.getChildAt(it) }.filterIsInstance<WebView>().single()
    }

    private fun awaitScript(webView: WebView, prefix: String): String {
        // Polls for up to 20 s and returns the last evaluated script even when the prefix never
        // showed up, so the caller's assertion reports it.
        val end = System.currentTimeMillis() + 20_000
        while (shadowOf(webView).lastEvaluatedJavascript?.startsWith(prefix) != true && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return shadowOf(webView).lastEvaluatedJavascript
    }

    /**
     * Signed in, the store runs with the session's token as the stamp server's ticket (the stand-in refuses any other):
     * the products come from the store's catalog, and a purchase answers unpaid.
     */
    @Test
    fun billingRunsThroughTheStoreOnceSignedIn() {
        // Asks for one known and one unknown id, and only gem10 comes back because the catalog
        // holds nothing else.
        val products = awaitResult { done -> account.billingRequestProducts(listOf("gem10", "unknown")) { done.onComplete(it) } }
        assertEquals(NXToyErrorCode.SUCCESS.code, products.errorCode)
        assertEquals(listOf("gem10"), ((products as NPStore.NPStoreResult).result as List<*>).map { (it as NUIStoreProduct).productId })

        val payment = awaitResult { done -> account.billingPayment(NXPPaymentInfo("gem10"), activity) { done.onComplete(it) } }
        // The purchase comes back as a user-cancel vendor code, with the transaction status
        // Failed.
        assertEquals(NUIVendorErrorCodeConstants.PurchaseUserCancel.rawValue, payment.errorCode)
        assertEquals(NUIStoreTransactionStatus.Failed, ((payment as NPStore.NPStoreResult).result as NUIStoreTransaction).status)
    }

    /** An event page asks for products through its interface; the store's answer goes back to the page's function. */
    @Test
    fun anEventPageGetsItsProductsFromTheStore() {
        account.showEve(activity, NXPEveInfo.Builder("lobby", "char-1", NXPEveCommandInfo("world-1", "user-1", "char-1")).build(), null)
        val webView = shownWebView("NXPEveDialog")

        (shadowOf(webView).getJavascriptInterface("Eve") as NXPEveInterface).billingRequestProducts(arrayOf("gem10"), "onProducts")

        val script = awaitScript(webView, "javascript:onProducts(")
        // The script is passed as the assertion message, so a failure shows what the page actually
        // received.
        assertTrue(script, script.contains("\"errorCode\":0") && script.contains("\"productId\":\"gem10\""))
    }

    /** An event page asks for the user's info after saving its own; the event's optional info reaches the page as JSON. */
    @Test
    fun anEventPageGetsTheUserInfoWithTheOptionalInfo() {
        val info = NXPEveInfo.Builder("lobby", "char-1", NXPEveCommandInfo("world-1", "user-1", "char-1"))
            .setOptionalInfo(JSONObject().put("event", "summer")).build()
        account.showEve(activity, info, null)
        val webView = shownWebView("NXPEveDialog")
        val eve = shadowOf(webView).getJavascriptInterface("Eve") as NXPEveInterface
        // The event's own user info is saved first, because the user-info request is made after
        // it.
        eve.saveEveUserInfo("""{"token":"e1","playerId":"p1"}""")
        eve.getUserInfo("onUserInfo")

        // The page reads the single-quoted argument as a JavaScript string, then parses that as JSON.
        val literal = awaitScript(webView, "javascript:onUserInfo(").substringAfter("('").substringBeforeLast("');")
        val read = Regex("""\\(u[0-9a-fA-F]{4}|.)""").replace(literal) { m ->
            m.groupValues[1].let { if (it.length == 5) it.substring(1).toInt(16).toChar().toString() else it }
        }
        // The optional field is itself a JSON string, so it is parsed a second time to reach
        // event.
        assertEquals("summer", JSONObject(JSONObject(read).getString("optional")).getString("event"))
    }

    /**
     * Once the SDK has started, an event the host tracks goes to Firebase Analytics under the key the host's event keys
     * (assets/event_keys.json) give it. Firebase collects nothing here, so its hand-off is read from the SDK's log.
     */
    @Test
    fun aTrackedEventGoesToAnalyticsOnceTheSdkStarted() {
        // Starts the SDK as the application would. The log is cleared afterwards so only lines
        // from the tracking call are searched.
        NPAccount.onApplicationCreated(RuntimeEnvironment.getApplication())
        ShadowLog.clear()
        // The event name TermsAgree is expected to be logged under the key terms_agree.
        account.trackingEvent("TermsAgree", mapOf("agreed" to "1"))

        val logs = ShadowLog.getLogsForTag("ToyLog").map { it.msg }
        assertTrue(logs.toString(), logs.any { it.contains("[FirebaseAnalytics] tracking event - eventKey : terms_agree") })
    }

    /** A web page calls the gallery; the image the host's chooser activity answers with goes back to the page. */
    @Test
    fun aWebPageGetsTheImagePickedFromTheGallery() {
        // Opens the web dialog that carries the toyGalleryJS interface, under the tag
        // NXPWebDialog.
        account.showWeb(activity, "Help", "http://127.0.0.1/help")
        val webView = shownWebView("NXPWebDialog")

        (shadowOf(webView).getJavascriptInterface("toyGalleryJS") as NXPToyGalleryJsInterface).callGallery("avatar")
        // Answers the camera permission request as granted, which lets the gallery flow go on to
        // start the chooser.
        account.onRequestPermissionsResult(activity, 10010, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        // The chooser's request code is reused below, so the result is routed back to the gallery
        // request.
        val chooser = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)
        account.onActivityResult(activity, chooser.requestCode, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/images/7")))

        // The picked URI reaches the page with its slashes escaped as \/, followed by the tag
        // given to callGallery.
        assertEquals("onGalleryResult(\"content:\\/\\/media\\/images\\/7\", \"avatar\");", shadowOf(webView).lastEvaluatedJavascript)
    }
}
