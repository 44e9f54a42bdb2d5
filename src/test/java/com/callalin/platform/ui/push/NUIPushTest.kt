/*
 * Covers NUIPush's policy read and write, push token registration and the push settings screen,
 * each against a LocalServer. The policy test reads the served policy into NUIPushPolicies,
 * changes the night flag and checks the written body. The registration test counts requests: a
 * repeated token is answered without a call, a new token is sent, and an empty token sends
 * nothing. The screen test checks that the dialog shows the single ad push row.
 */
package com.callalin.platform.ui.push

import android.app.Activity
import android.app.Application
import android.os.Looper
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NUIPushTest {
    /**
     * A getter, so each use returns the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Drains the main looper in short steps until done holds or ten seconds elapse; on timeout it
     * returns and the following assertions fail.
     */
    private fun awaitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /** The push server with the user's policy; the user is signed in (the policy path names the token). */
    private fun policyServer() = LocalServer { exchange ->
        if (exchange.method == "GET") Reply(200, """{"push":{"1":true,"2":false,"g1":true},"kind":{"g1":"Events"}}""")
        else Reply(200)
    }.also { NXToySessionManager.getInstance().onUpdateToken(null, "np-token") }

    @Test
    fun policyIsReadAndWrittenThroughThePushServer() {
        policyServer().use { server ->
            var read: NUIPushPolicies? = null
            // The callback asserts error code 0 itself, so a failed read fails inside the
            // callback.
            NUIPush.getInstance().getPolicy(app) { error, policies -> assertEquals(0, error.code); read = policies }
            awaitUntil { read != null }
            val policies = read!!
            // With 1 true and 2 false in the reply, the test expects adPolicy enabled and
            // nightPolicy disabled; g1 takes its name from the kind map.
            assertTrue(policies.adPolicy!!.enable)
            assertFalse(policies.nightPolicy!!.enable)
            assertEquals("Events", policies.getGamePolicy("g1")!!.name)

            // Only the night flag changes, so the written push map should differ from the one read
            // only at key 2.
            policies.setEnableNightPolicy(true)
            var written: NUIError? = null
            NUIPush.getInstance().setPolicy(app, policies) { written = it }
            awaitUntil { written != null }
            assertEquals(0, written!!.code)
            // last() picks the save, the request made after the GET.
            val body = String(server.received.last().body)
            // The body must keep the key order 1, 2, g1 and pass the kind map through unchanged.
            assertTrue(body, body.contains("\"push\":{\"1\":true,\"2\":true,\"g1\":true}"))
            assertTrue(body, body.contains("\"kind\":{\"g1\":\"Events\"}"))
        }
    }

    @Test
    fun aTokenRegisteredTodayIsNotSentAgainButAnotherTokenIs() {
        LocalServer { Reply(200) }.use { server ->
            val answers = mutableListOf<NUIError>()
            // The first registration goes to the server, and the test waits for its answer.
            NUIPush.getInstance().registerPush(app, "token-1") { answers += it }
            awaitUntil { answers.size == 1 }
            // Repeating the same token answers synchronously: there is no wait, and the server
            // still has one request.
            NUIPush.getInstance().registerPush(app, "token-1") { answers += it }
            assertEquals(2, answers.size)
            assertEquals(1, server.received.size)

            // A different token is sent, making two requests.
            NUIPush.getInstance().registerPush(app, "token-2") { answers += it }
            awaitUntil { answers.size == 3 }
            assertEquals(2, server.received.size)
            assertTrue(answers.all { it.code == 0 })

            // An empty token sends nothing; only the request count is checked, not whether the
            // listener fires.
            NUIPush.getInstance().registerPush(app, "") { answers += it }
            assertEquals(2, server.received.size)
        }
    }

    @Test
    fun pushSettingsScreenShowsTheAdPushRowFromThePolicy() {
        policyServer().use {
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            // Writes and list reads answer success at once, the list being empty; the other
            // members do nothing.
            val policyDelegate = object : PolicyManagerDelegate {
                override fun setPushPolicy(context: android.content.Context, pushPolicies: NUIPushPolicies?, listener: (NUIError) -> Unit) = listener(NUIError(0, ""))
                override fun getPolicyListV2(context: android.content.Context, listener: (NUIError, List<NXPPolicy>) -> Unit) = listener(NUIError(0, ""), emptyList())
                override fun putEmailPolicy(email: String, listener: (NUIError, Int, Int, Int) -> Unit) = Unit
                override fun deleteEmailPolicy(email: String, listener: (NUIError, Int, Int, Int) -> Unit) = Unit
                override fun putPhoneNumberPolicy(phoneNumber: String, listener: (NUIError, Int, Int, Int) -> Unit) = Unit
                override fun deletePhoneNumberPolicy(phoneNumber: String, listener: (NUIError, Int, Int, Int) -> Unit) = Unit
                override fun showPermissionNoticeDialog(activity: Activity, listener: (NUIError) -> Unit) = Unit
                override fun getPhoneNumberAfterGrantPermission(activity: Activity, listener: (NUIError, String) -> Unit) = Unit
                override fun getPolicyTermsListFromLoginTermsList(loginTermsList: List<NXToyTerm>, phoneNumberPolicy: NXPPolicy?) = emptyList<NXToyTerm>()
                override fun getPolicyStatus(signUpTermsList: List<NXToyTerm>, policy: NXPPolicy) = 1
            }
            val termsDelegate = object : TermsManagerDelegate {
                override fun agreeTermsWithoutUpdateToyToken(context: android.content.Context, terms: List<NXToyTerm>?, listener: ((NUIError) -> Unit)?) = Unit
                override fun showTermsAgreementFromPolicyDialog(activity: Activity, termsList: List<NXToyTerm>?, loginTermsList: List<NXToyTerm>?, listener: (NUIError) -> Unit) = Unit
            }
            NUIPush.getInstance().showPushSettingDialog(
                activity, policyDelegate, termsDelegate, NXPAuthenticationEnvironment.values().first(),
                NUIPushMenuOption(title = "Push settings"), null,
            )
            // Assigned inside the polling lambda, so the last lookup is kept for the assertions.
            var list: RecyclerView? = null
            awaitUntil {
                list = activity.fragmentManager.findFragmentByTag(NUIAdInformationDialog.TAG)?.let {
                    (it as NUIAdInformationDialog).dialog?.findViewById(R.id.simple_list_view)
                }
                (list?.adapter?.itemCount ?: 0) > 0
            }
            val dialog = (activity.fragmentManager.findFragmentByTag(NUIAdInformationDialog.TAG) as NUIAdInformationDialog).dialog!!
            assertEquals("Push settings", dialog.findViewById<TextView>(R.id.title).text.toString())
            // With an empty policy list from the delegate, exactly one row is expected.
            assertEquals(1, list!!.adapter!!.itemCount)
            // Lays the list out so the row view exists for getChildAt.
            list!!.measure(0, 0); list!!.layout(0, 0, 1000, 1000)
            val row = list!!.getChildAt(0)
            assertEquals(app.getString(R.string.npres_push_receive_on_off_setting_title), row.findViewById<TextView>(R.id.title).text.toString())
            // Expected on because key 1 is true in the served policy.
            assertTrue(row.findViewById<android.widget.CompoundButton>(R.id.switchButton).isChecked)
        }
    }
}
