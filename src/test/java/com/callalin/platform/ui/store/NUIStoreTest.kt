/*
 * Runs the store jobs of NUIStore.client — products, payment, restore and out-of-app purchases —
 * with StandInStore as the vendor. A LocalServer answers the stamp API through stamp(). setUp
 * points the application config at that server with store type "one" and stocks two products. Each
 * test then calls NUIStore.initialize with a ticket before using the client. stamp() reads
 * purchaseError, deliveryV2 and productInfo on every request, so a test changes the server's
 * answers mid-run by assigning them. paths() and server.received let the asserts check which
 * requests were made, in what order and with what body.
 */
package com.callalin.platform.ui.store

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.app.DialogFragment
import android.content.DialogInterface
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.callalin.core.Exchange
import com.callalin.core.LocalServer
import com.callalin.core.Reply
import com.callalin.core.android.NXPActivityLifecycleCallbackManager
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPApplicationManager
import com.callalin.core.android.NXPDefaultApplicationConfig
import com.callalin.platform.ui.R
import com.callalin.platform.ui.store.model.NUIPaymentParams
import com.callalin.platform.ui.store.model.NUIPaymentProduct
import com.callalin.platform.ui.store.model.NUIProductsParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.ui.view.NUIStepper
import com.callalin.platform.ui.store.vendor.google.client.GoogleStoreErrorConverter
import com.callalin.platform.ui.store.vendor.one.client.OneStoreErrorConverter
import com.gaa.sdk.iap.IapResult
import com.gaa.sdk.iap.ProductDetail
import com.gaa.sdk.iap.ResponseCode
import com.gaa.sdk.iap.StandInStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The store's jobs through NUIStore's client, with the second store's stand-in as the vendor and a
 * local stamp server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NUIStoreTest {
    /** How the stamp server answers /v1/purchase; null is a verified receipt. */
    private var purchaseError: Reply? = null
    /**
     * Returned as delivery_v2 in the /v1/enter reply.
     */
    private var deliveryV2 = false
    /**
     * Body of every /v1/one/product/ reply; one test raises the quantity limits before paying.
     */
    private var productInfo = """{"available_quantity":1,"multi_quantity_enabled":false,"restricted":false}"""
    private lateinit var server: LocalServer
    /**
     * Lazy, so the activity is created on first use inside the test body, after setUp has
     * configured the store.
     */
    private val activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    /**
     * Answers by path with the query dropped. Ids are numbered by server.received.size, which
     * counts the request being answered. In the paid purchase of the third test, the issue is the
     * fifth request (enter, product, issue, product, issue) and gets stamp-5; the purchase after
     * it is the sixth and gets token-6. Any unknown path gets a 404.
     */
    private fun stamp(exchange: Exchange): Reply {
        val path = exchange.path.substringBefore('?')
        return when {
            path.endsWith("/v1/enter") -> Reply(200, """{"public_key":"license","delivery_v2":$deliveryV2}""")
            path.contains("/v1/one/product/") -> Reply(200, productInfo)
            path.endsWith("/v1/issue") -> Reply(200, """{"stamp_id":"stamp-${server.received.size}","encrypted_user_id":"enc-user"}""")
            path.endsWith("/v1/purchase") -> purchaseError ?: Reply(200, """{"stamp_token":"token-${server.received.size}","status":40}""")
            else -> Reply(404)
        }
    }

    @Before
    fun setUp() {
        // A new server per test, closed in tearDown.
        server = LocalServer(::stamp)
        NXPApplicationConfigManager.getInstance().setApplicationConfig(
            object : NXPDefaultApplicationConfig(NXPApplicationManager.getInstance()) {
                // Any name other than these three reads as an empty string.
                override fun getString(name: String): String = when (name) {
                    "server" -> server.baseUrl
                    "storeType" -> "one"
                    "clientId" -> "client-1"
                    else -> ""
                }
            },
        )
        // StandInStore is reached statically, so it is cleared and restocked before each test.
        StandInStore.clear()
        StandInStore.addProduct(ProductDetail("gem10", "10 gems", "1,000", "KRW", 1_000_000_000L))
        StandInStore.addProduct(ProductDetail("gem50", "50 gems", "4,500", "KRW", 4_500_000_000L))
    }

    @After
    fun tearDown() = server.close()

    /**
     * Gives the method plus the path with its query removed and everything up to "/gamestamp" cut
     * off. substringAfter keeps a path without "/gamestamp" whole.
     */
    private fun paths() = server.received.map { it.method + " " + it.path.substringBefore('?').substringAfter("/gamestamp") }

    /**
     * One product with only its id set; quantityDialog asks the payment to show the quantity
     * dialog first.
     */
    private fun payment(productId: String, quantityDialog: Boolean = false) = NUIPaymentParams.Builder(
        "user-1", listOf(NUIPaymentProduct().apply { this.productId = productId }), null, null, null, null, quantityDialog, null,
    ).build()

    /**
     * Each turn advances the main looper by 100 ms of clock, so delayed posts also run. The final
     * assert makes a timeout fail the test here rather than later.
     */
    private fun awaitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
        assertTrue(done())
    }

    @Suppress("DEPRECATION")
    private fun shownDialog(tag: String) = (activity.fragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog

    @Test
    fun aProductSoldSeveralAtOnceAsksHowManyAndTheUserAgreesBeforeTheStampIsIssued() {
        productInfo = """{"available_quantity":5,"multi_quantity_enabled":true,"restricted":false}"""
        // Queues a payment so the vendor purchase succeeds; without it the vendor answers as a
        // user cancel, as the unpaid case below shows.
        StandInStore.payNext("gem10")
        NUIStore.initialize("ticket-1")
        var result: Pair<NUIStoreError?, NUIStoreTransaction?>? = null
        val activity = activity
        // requestPayment waits on dialogs that the test itself must click, so it runs in a
        // main-thread coroutine that the test does not block on, and result is set when it ends.
        // The local val forces the lazy activity before the launch.
        CoroutineScope(Dispatchers.Main).launch { result = NUIStore.client.requestPayment(activity, payment("gem10", quantityDialog = true)) }

        awaitUntil { shownDialog("NXPStoreMultiQuantitySelectionDialog") != null }
        val selection = shownDialog("NXPStoreMultiQuantitySelectionDialog")!!
        assertEquals("Quantity (1 to 5)", selection.findViewById<TextView>(R.id.mq_selection_quantity_label).text.toString())
        val stepper = selection.findViewById<NUIStepper>(R.id.mq_selection_stepper)
        // Six presses are more than the range 1 to 5 allows, so the value stops at 5; the press on
        // child 0 then brings it to 4, the quantity asserted below.
        repeat(6) { stepper.getChildAt(2).performClick() }
        assertEquals(5, stepper.value)
        stepper.getChildAt(0).performClick()
        // No stamp has been issued while the user is still choosing a quantity.
        assertEquals(0, server.received.count { it.path.endsWith("/v1/issue") })
        selection.findViewById<Button>(R.id.purchase_button).performClick()

        awaitUntil { shownDialog("NXPStoreMultiQuantityPaymentCautionDialog") != null }
        (shownDialog("NXPStoreMultiQuantityPaymentCautionDialog") as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitUntil { result != null }

        assertEquals(NUIStoreTransactionStatus.PaymentCompleted, result!!.second!!.status)
        assertEquals(4, result!!.second!!.products[0].quantity)
        val issue = String(server.received.single { it.path.endsWith("/v1/issue") }.body)
        // The issue body carries the quantity as a JSON string.
        assertTrue(issue, issue.contains("\"quantity\":\"4\""))
    }

    @Test
    fun productsAreListedFromTheVendorAfterTheStampEntry() = runBlocking {
        NUIStore.initialize("ticket-1")
        // "unknown" is not stocked in StandInStore, so only gem50 comes back.
        val products = NUIStore.client.requestProducts(NUIProductsParams(listOf("gem50", "unknown"))).getOrThrow()

        assertEquals(listOf("gem50"), products.map { it.productId })
        assertEquals("4,500", products[0].price)
        // Listing needs only the stamp entry; the products come from the vendor alone.
        assertEquals(listOf("GET /v1/enter"), paths())
        assertEquals("Bearer ticket-1", server.received[0].headers["authorization"])
        // An empty id list fails inside the returned Result with EmptyProductIdentifiers.
        assertEquals(
            NUIVendorErrorCodeConstants.EmptyProductIdentifiers.rawValue,
            (NUIStore.client.requestProducts(NUIProductsParams(listOf())).exceptionOrNull() as NUIStoreError).code,
        )
    }

    @Test
    fun aPurchaseIsUnpaidUntilTheTestPaysAndThenRunsThroughEveryState() = runBlocking {
        deliveryV2 = true
        NUIStore.initialize("ticket-1")

        // Nothing is queued with payNext, so the vendor purchase fails as a user cancel, but only
        // after the stamp has already been issued, as the paths show.
        val (unpaidMessage, unpaid) = NUIStore.client.requestPayment(activity, payment("gem10"))
        assertEquals(NUIStoreTransactionStatus.Failed, unpaid!!.status)
        assertEquals(NUIVendorErrorCodeConstants.PurchaseUserCancel.rawValue, unpaid.error!!.code)
        assertEquals("The purchase was cancelled.", unpaidMessage!!.errorDescription)
        assertEquals(listOf("GET /v1/enter", "GET /v1/one/product/gem10", "POST /v1/issue"), paths())

        StandInStore.payNext("gem10")
        val (paidMessage, paid) = NUIStore.client.requestPayment(activity, payment("gem10"))
        assertEquals(NUIStoreTransactionStatus.PaymentCompleted, paid!!.status)
        assertNull(paid.error)
        assertEquals(0, paidMessage!!.code)
        assertEquals("stamp-5", paid.stampId)
        assertEquals("token-6", paid.stampToken)
        val purchase = String(server.received.last().body)
        assertTrue(purchase, purchase.contains("stamp-5") && purchase.contains("gem10") && purchase.contains("NORMAL"))
        // Consumed at the vendor: nothing is left to restore and it can be bought again.
        assertEquals(listOf<Any>(), NUIStore.client.restore(activity, NUIRestoreParams.Builder("user-1", null, null, null, null, false).build()).second)
    }

    @Test
    fun aReceiptTheStampServerRefusesForGoodIsConsumedAnotherIsRestoredLater() = runBlocking {
        NUIStore.initialize("ticket-1")
        val restoreParams = NUIRestoreParams.Builder("user-1", null, null, null, null, false).build()

        // A 400 with an error_code fails the payment with that code, and the receipt is still
        // consumed, so the restore right after finds nothing.
        purchaseError = Reply(400, """{"error_code":7001,"error":"already consumed","error_description":""}""")
        StandInStore.payNext("gem10")
        val (_, refused) = NUIStore.client.requestPayment(activity, payment("gem10"))
        assertEquals(NUIStoreTransactionStatus.Failed, refused!!.status)
        assertEquals(7001, refused.error!!.code)
        assertEquals(listOf<Any>(), NUIStore.client.restore(activity, restoreParams).second)

        // A 500 fails the payment too, but this receipt stays unconsumed and remains for a later
        // restore.
        purchaseError = Reply(500)
        StandInStore.payNext("gem50")
        val (_, failed) = NUIStore.client.requestPayment(activity, payment("gem50"))
        assertEquals(NUIStoreTransactionStatus.Failed, failed!!.status)

        purchaseError = null
        // Counts the requests made so far, so paths().drop(sent) and received[sent] see only what
        // the restore sends.
        val sent = server.received.size
        val (error, restored) = NUIStore.client.restore(activity, restoreParams)
        assertNull(error)
        assertEquals(listOf(NUIStoreTransactionStatus.PaymentCompleted), restored!!.map { it.status })
        assertEquals("gem50", restored[0].products[0].productId)
        assertEquals(listOf("POST /v1/issue", "POST /v1/purchase"), paths().drop(sent))
        val issue = String(server.received[sent].body)
        // The restore's issue is marked RESTORE, where a normal payment's issue is marked NORMAL.
        assertTrue(issue, issue.contains("RESTORE"))
        // The restored receipt has now been consumed, so a second restore returns an empty list.
        assertEquals(listOf<Any>(), NUIStore.client.restore(activity, restoreParams).second)
    }

    @Test
    fun aRestoreRunOffTheMainThreadLeavesNoSpinnerOnScreen() = runBlocking {
        NUIStore.initialize("ticket-1")
        val activity = activity
        val params = NUIRestoreParams.Builder("user-1", null, null, null, null, true).build()
        // Nothing to restore: the spinner is hidden before the main thread gets to show it.
        withContext(Dispatchers.IO) { NUIStore.client.restore(activity, params) }
        // Runs anything the restore posted to the main thread before the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing == true)
    }

    @Test
    fun anOutOfAppPurchaseReachesTheObserverOnceUntilARestore() = runBlocking {
        NUIStore.initialize("ticket-1")
        // The application comes to the foreground (after any activity left resumed has paused).
        val lifecycle = NXPActivityLifecycleCallbackManager.getInstance()
        repeat(10) { lifecycle.onActivityPaused(activity) }
        lifecycle.onActivityResumed(activity)

        var heard = 0
        // No observer is set yet, so the update is kept and delivered once to the first observer
        // that is set.
        NUIStoreOutOfAppPurchasesProcessor.onUpdated()
        NUIStore.client.setOutOfAppPurchasesObserver { heard++ }
        assertEquals(1, heard)

        // The restore clears the kept update, so the next observer is not called when it is set.
        NUIStore.client.restore(activity, NUIRestoreParams.Builder("user-1", null, null, null, null, false).build())
        NUIStore.client.setOutOfAppPurchasesObserver { heard++ }
        assertEquals(1, heard)
        // A fresh update reaches the observer set most recently.
        NUIStoreOutOfAppPurchasesProcessor.onUpdated()
        assertEquals(2, heard)
    }

    @Test
    fun vendorAnswersMapToTheStoreErrorCodes() {
        // Builds a BillingResult with only a response code and compares the code it converts to.
        fun google(code: Int) = GoogleStoreErrorConverter.convertCode(BillingResult.newBuilder().setResponseCode(code).build()).code
        assertEquals(100200, google(BillingResponseCode.USER_CANCELED))
        assertEquals(100201, google(BillingResponseCode.ITEM_ALREADY_OWNED))
        assertEquals(100206, google(BillingResponseCode.ITEM_NOT_OWNED))
        assertEquals(100301, google(BillingResponseCode.SERVICE_TIMEOUT))
        assertEquals(100306, google(BillingResponseCode.NETWORK_ERROR))
        assertEquals(100314, google(BillingResponseCode.SERVICE_DISCONNECTED))
        // A response code the converter does not know falls to its default code.
        assertEquals(100300, google(99))

        fun one(code: Int) = OneStoreErrorConverter.convertCode(IapResult(code)).code
        assertEquals(100200, one(ResponseCode.RESULT_USER_CANCELED))
        assertEquals(100507, one(ResponseCode.RESULT_NEED_LOGIN))
        assertEquals(100517, one(ResponseCode.ERROR_UPDATE_OR_INSTALL))
        // Likewise, an unknown one store response code falls to that converter's default.
        assertEquals(100500, one(12345))

        // A store with no vendor here answers every call with the reason.
        NXPApplicationConfigManager.getInstance().setApplicationConfig(
            object : NXPDefaultApplicationConfig(NXPApplicationManager.getInstance()) {
                // A store type with no vendor in this module, and every other name empty.
                override fun getString(name: String) = if (name == "storeType") "samsung" else ""
            },
        )
        NUIStore.initialize("ticket-1")
        // The error comes back inside the Result, not thrown.
        val error = runBlocking { NUIStore.client.requestProducts(NUIProductsParams(listOf("gem10"))) }.exceptionOrNull()
        assertEquals(100060, (error as NUIStoreError).code)
    }
}
