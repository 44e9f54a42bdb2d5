/*
 * Drives the push settings dialog through NUIPush.showPushSettingDialog, with stub policy and
 * terms delegates and a LocalServer that serves the push policy on GET and accepts or rejects
 * saves. The test waits for the RecyclerView rows and checks their order and first switch states.
 * It turns the first row off and expects a POST with key 1 false and the second row switched off
 * and disabled. Then it makes saves fail, clicks again, and expects the first switch to flip back
 * to unchecked with the second still disabled.
 */
package com.callalin.platform.ui.push

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Looper
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core.LocalServer
import com.callalin.core.Reply
import com.callalin.core.push.NXPPolicy
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.platform.ui.R
import com.callalin.platform.ui.model.NUIError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NUIAdInformationDialogTest {
    private fun awaitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /** The account's policies as the policy manager lists them: night push, e-mail (agreed), ad push. */
    private val policyDelegate = object : PolicyManagerDelegate {
        // Only the push policy write does real work: it forwards to NUIPush.setPolicy, so a switch
        // click reaches the LocalServer.
        override fun setPushPolicy(context: Context, pushPolicies: NUIPushPolicies?, listener: (NUIError) -> Unit) =
            NUIPush.getInstance().setPolicy(context, pushPolicies!!, listener)
        // Answers at once with three policies, each with status 1 and enabled, in this type order.
        override fun getPolicyListV2(context: Context, listener: (NUIError, List<NXPPolicy>) -> Unit) =
            listener(NUIError(0, ""), listOf(5, 2, 4).map { NXPPolicy().apply { type = it; status = 1; enable = true } })
        // The remaining members return Unit or fixed values without ever calling their listeners.
        override fun putEmailPolicy(email: String, listener: (NUIError, Int, Int, Int) -> Unit) = Unit
        override fun deleteEmailPolicy(email: String, listener: (NUIError, Int, Int, Int) -> Unit) = Unit
        override fun putPhoneNumberPolicy(phoneNumber: String, listener: (NUIError, Int, Int, Int) -> Unit) = Unit
        override fun deletePhoneNumberPolicy(phoneNumber: String, listener: (NUIError, Int, Int, Int) -> Unit) = Unit
        override fun showPermissionNoticeDialog(activity: Activity, listener: (NUIError) -> Unit) = Unit
        override fun getPhoneNumberAfterGrantPermission(activity: Activity, listener: (NUIError, String) -> Unit) = Unit
        override fun getPolicyTermsListFromLoginTermsList(loginTermsList: List<NXToyTerm>, phoneNumberPolicy: NXPPolicy?) = emptyList<NXToyTerm>()
        override fun getPolicyStatus(signUpTermsList: List<NXToyTerm>, policy: NXPPolicy) = 1
    }
    private val termsDelegate = object : TermsManagerDelegate {
        override fun agreeTermsWithoutUpdateToyToken(context: Context, terms: List<NXToyTerm>?, listener: ((NUIError) -> Unit)?) = Unit
        override fun showTermsAgreementFromPolicyDialog(activity: Activity, termsList: List<NXToyTerm>?, loginTermsList: List<NXToyTerm>?, listener: (NUIError) -> Unit) = Unit
    }

    @Test
    fun turningAdPushOffSavesItAndTurnsNightPushOffAndAFailedSaveFlipsTheSwitchBack() {
        // Read by the server lambda on each request, so setting it later changes only the reply to
        // saves; GET still succeeds.
        var saveFails = false
        LocalServer { exchange ->
            when {
                // Keys 1 and 2 are both on, so the first three switches are expected to start
                // checked.
                exchange.method == "GET" -> Reply(200, """{"push":{"1":true,"2":true},"kind":{}}""")
                saveFails -> Reply(500, """{"errorCode":5001,"error":"down"}""")
                else -> Reply(200)
            }
        }.use { server ->
            NXToySessionManager.getInstance().onUpdateToken(null, "np-token")
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            NUIPush.getInstance().showPushSettingDialog(activity, policyDelegate, termsDelegate,
                NXPAuthenticationEnvironment.values().first(), NUIPushMenuOption(title = "Push settings"), null)
            // Looks the list up afresh on each call, since the dialog's views exist only once the
            // fragment has shown its dialog.
            fun list() = (activity.fragmentManager.findFragmentByTag(NUIAdInformationDialog.TAG) as NUIAdInformationDialog?)
                ?.dialog?.findViewById<RecyclerView>(R.id.simple_list_view)
            fun switches() = list()!!.run {
                // Measures and lays the list out by hand so the RecyclerView creates its child
                // rows; without layout, childCount stays zero.
                measure(0, 0); layout(0, 0, 1000, 2000)
                (0 until childCount).map { getChildAt(it).findViewById<CompoundButton>(R.id.switchButton) }
            }
            // At least three rows means the policy list has arrived; the exact count is checked
            // next.
            awaitUntil { (list()?.adapter?.itemCount ?: 0) >= 3 }

            // Ad push, night push, e-mail in that order, then the exact-alarm row.
            val rows = list()!!.also { switches() }
            assertEquals(4, rows.adapter!!.itemCount)
            assertEquals(activity.getString(R.string.npres_push_receive_on_off_setting_title),
                rows.getChildAt(0).findViewById<TextView>(R.id.title).text.toString())
            assertEquals(listOf(true, true, true), switches().take(3).map { it.isChecked })

            // Clicking the first row's switch turns it off and starts a save.
            switches()[0].performClick()
            // Waits for the POST and then, separately, for the second switch to turn off, since
            // the save and the UI update are polled independently.
            awaitUntil { server.received.any { it.method == "POST" } }
            awaitUntil { !switches()[1].isChecked }
            // The last POST body must carry key 1 as false.
            assertTrue(String(server.received.last { it.method == "POST" }.body).contains("\"1\":false"))
            val night = switches()[1]
            assertFalse(night.isChecked)
            assertFalse(night.isEnabled)

            saveFails = true
            // Advances the main looper clock by a second, so delayed work from the first click
            // runs before the next click.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
            switches()[0].performClick()
            // Waits for the second POST, the one answered with 500.
            awaitUntil { server.received.count { it.method == "POST" } == 2 }
            // The second click turned the switch on; the 500 reply must flip it back to unchecked.
            awaitUntil { !switches()[0].isChecked }
            assertEquals(2, server.received.count { it.method == "POST" })
            assertFalse(switches()[0].isChecked)
            // The night row stays disabled, because ad push ends up off.
            assertFalse(switches()[1].isEnabled)
        }
    }
}
