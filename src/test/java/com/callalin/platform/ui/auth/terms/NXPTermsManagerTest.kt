/*
 * Runs NXPTermsManager.goTermsAgree end to end against a LocalServer. The terms dialog is found by
 * its fragment tag once its view exists, and its agree-all button is clicked. The first test
 * decrypts what was sent and checks both callbacks. The second lets the save fail as a network
 * error and checks that backing out still reports through the result callback. Each test first
 * puts a guest user with a token on NXToySessionManager.
 */
package com.callalin.platform.ui.auth.terms

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import com.callalin.core.Exchange
import com.callalin.core.LocalServer
import com.callalin.core.Reply
import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core.util.NXCrypto.NXCrypto
import com.callalin.platform.auth.NXPUpdatedUser
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.terms.view.NXPTermsDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NXPTermsManagerTest {
    /**
     * Polls for up to 10 seconds of wall time and idles the main looper each turn, so callbacks
     * posted by background work get to run. On timeout it returns silently and leaves the failure
     * to the asserts that follow.
     */
    private fun awaitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * Builds a term with only its id, optional flag and title set; the first test passes one term
     * of each optional value.
     */
    private fun term(id: Int, optional: Int, title: String) = NXToyTerm().apply { termID = id; this.optional = optional; this.title = title }

    @Test
    fun agreeingToAllTermsSendsThemAndHandsOnTheNewToken() {
        var sent = ""
        LocalServer { exchange: Exchange ->
            val key = exchange.headers["guid"]!!.toLong()
            // Path and plain body are kept together in one string, so a failing assert prints
            // both.
            sent = exchange.path + " " + String(NXCrypto().decrypt(exchange.body, NXToyCryptoType.NPSN, key))
            // A success reply carrying a new npToken, which must reach the token callback.
            val json = """{"errorCode":0,"errorText":"","errorDetail":"","result":{"npToken":"np-2","terms":[]}}"""
            Reply(200, NXCrypto().encrypt(json.toByteArray(), NXToyCryptoType.NPSN, key))
        }.use {
            NXToySessionManager.getInstance().onUpdateUser(
                NXPUpdatedUser.Builder().setUserId("1001").setType(NXToyLoginType.LoginTypeGuest.value).setNpToken("t").build())
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            var result: NXToyResult? = null
            var token: String? = null
            NXPTermsManager.getInstance().goTermsAgree(activity, listOf(term(1, 0, "Terms of service"), term(2, 1, "Night push")),
                false, null, { result = it }, { token = it })
            var agreeAll: View? = null
            awaitUntil {
                // The safe cast gives null until the dialog is added, and view is null until its
                // layout exists, so the loop keeps polling until both are there.
                agreeAll = (activity.fragmentManager.findFragmentByTag("NXPTermsDialog") as? android.app.DialogFragment)
                    ?.view?.findViewById(R.id.npterms_agree_all)
                agreeAll != null
            }
            // Past the click listener's double-tap window.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
            agreeAll!!.performClick()
            awaitUntil { result != null }

            assertEquals(0, result!!.errorCode)
            assertEquals(NXToyRequestTag.SaveTermsOfAgree.value, result!!.requestTag)
            assertEquals("np-2", token)
            assertTrue(sent, sent.contains("/sdk/agreeTerms.nx"))
            // The pattern allows no closing brace between the two keys, so termID 1 and isAgree 1
            // must sit in the same term object, in either order.
            assertTrue(sent, Regex("\"termID\":1[^}]*\"isAgree\":1|\"isAgree\":1[^}]*\"termID\":1").containsMatchIn(sent))
            assertTrue(sent, Regex("\"termID\":2[^}]*\"isAgree\":1|\"isAgree\":1[^}]*\"termID\":2").containsMatchIn(sent))
        }
    }

    @Test
    fun afterANetworkErrorTheDialogCanBeClosed() {
        // The server is gone, so saving the agreement fails as a network error.
        LocalServer { Reply(200) }.close()
        NXToySessionManager.getInstance().onUpdateUser(
            NXPUpdatedUser.Builder().setUserId("1001").setType(NXToyLoginType.LoginTypeGuest.value).setNpToken("t").build())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var result: NXToyResult? = null
        // The token callback is null here, because a failed save hands on no token.
        NXPTermsManager.getInstance().goTermsAgree(activity, listOf(term(1, 0, "Terms of service")), false, null, { result = it }, null)
        var dialog: NXPTermsDialog? = null
        awaitUntil {
            dialog = activity.fragmentManager.findFragmentByTag("NXPTermsDialog") as? NXPTermsDialog
            dialog?.view != null
        }
        // Clears the click listener's double-tap window, as in the first test.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        dialog!!.view!!.findViewById<View>(R.id.npterms_agree_all).performClick()
        // The toast is the only visible sign that the save failed; the dialog stays open.
        awaitUntil { ShadowToast.shownToastCount() > 0 }

        // Backing out after the failed save ends the flow with LOGIN_USER_CANCELED as its result.
        dialog!!.onBackPressed()
        assertEquals(NXToyErrorCode.LOGIN_USER_CANCELED.code, result?.errorCode)
    }
}
