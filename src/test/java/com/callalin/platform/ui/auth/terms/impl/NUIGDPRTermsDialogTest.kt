/*
 * Drives the GDPR terms dialog end to end under Robolectric, against a LocalServer that decrypts
 * each request and replies with an encrypted success carrying a new npToken. The test signs in a
 * guest user and asks NXPTermsManager for agreement on two gdpr-exposed terms. It waits for the
 * dialog fragment to show both checkboxes, then checks that the agree button stays disabled until
 * the required term's box is ticked. After agreeing, it inspects the result callback, the token
 * callback and the decrypted request text recorded in sent.
 */
package com.callalin.platform.ui.auth.terms.impl

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.callalin.core.LocalServer
import com.callalin.core.Reply
import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core.util.NXCrypto.NXCrypto
import com.callalin.platform.auth.NXPUpdatedUser
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.terms.NXPTermsManager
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
class NUIGDPRTermsDialogTest {
    /**
     * Alternates draining the main looper with a short sleep until done returns true or ten
     * seconds pass. On timeout it returns silently, so a later assertion or !! is what fails.
     */
    private fun awaitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * Collects view and every descendant that is an instance of type, depth first with each parent
     * before its children; a lone non-matching leaf gives an empty list.
     */
    private fun <T : View> all(view: View, type: Class<T>): List<T> =
        (if (type.isInstance(view)) listOf(type.cast(view)) else emptyList()) +
            (if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it), type) } else emptyList())

    /**
     * Builds a gdpr-exposed term with optional passed through unchanged; in this test term 1, with
     * optional 0, is the one the agree button waits for.
     */
    private fun term(id: Int, optional: Int, title: String) =
        NXToyTerm().apply { termID = id; this.optional = optional; this.title = title; exposureType = "gdpr" }

    @Test
    fun gdprTermsAreAskedUncheckedAndAgreeWaitsForTheRequiredOne() {
        // Holds the request path and decrypted body as one string, so a failed assertion prints
        // what was sent.
        var sent = ""
        LocalServer { exchange ->
            val key = exchange.headers["guid"]!!.toLong()
            sent = exchange.path + " " + String(NXCrypto().decrypt(exchange.body, NXToyCryptoType.NPSN, key))
            val json = """{"errorCode":0,"errorText":"","errorDetail":"","result":{"npToken":"np-3","terms":[]}}"""
            Reply(200, NXCrypto().encrypt(json.toByteArray(), NXToyCryptoType.NPSN, key))
        }.use {
            // Signs in a guest with user id 1001 and np token t before the terms flow starts.
            NXToySessionManager.getInstance().onUpdateUser(
                NXPUpdatedUser.Builder().setUserId("1001").setType(NXToyLoginType.LoginTypeGuest.value).setNpToken("t").build())
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            var result: NXToyResult? = null
            var token: String? = null
            NXPTermsManager.getInstance().goTermsAgree(activity, listOf(term(1, 0, "Terms of service"), term(2, 1, "Night push")),
                false, null, { result = it }, { token = it })
            var root: View? = null
            awaitUntil {
                // The dialog is a platform android.app.DialogFragment found by its TAG; its view
                // is null until the fragment is created, so the loop keeps polling.
                root = (activity.fragmentManager.findFragmentByTag(NUIGDPRTermsDialog.TAG) as? android.app.DialogFragment)?.view
                root != null && all(root!!, CheckBox::class.java).size == 2
            }
            val boxes = all(root!!, CheckBox::class.java)
            // Every term starts unchecked, the optional one included.
            assertTrue(boxes.none { it.isChecked })
            val agree = root!!.findViewById<View>(R.id.filledButton)
            assertFalse(agree.isEnabled)

            // Picks the checkbox whose parent holds a TextView mentioning Terms of service,
            // because the boxes have no ids. CheckBox is itself a TextView, hence it is excluded
            // from the match.
            val required = boxes.first { box ->
                all(box.parent as View, TextView::class.java).any { it !is CheckBox && it.text.contains("Terms of service") }
            }
            required.performClick()
            // Drains posted work so the button's enabled state reflects the click.
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(agree.isEnabled)
            agree.performClick()
            awaitUntil { result != null }

            assertEquals(0, result!!.errorCode)
            assertEquals(NXToyRequestTag.SaveTermsOfAgree.value, result!!.requestTag)
            assertEquals("np-3", token)
            assertTrue(sent, sent.contains("/sdk/agreeTerms.nx"))
            // Term 1 must be sent with isAgree 1. The alternation accepts either key order, and
            // [^}]* keeps both keys inside one JSON object.
            assertTrue(sent, Regex("\"termID\":1[^}]*\"isAgree\":1|\"isAgree\":1[^}]*\"termID\":1").containsMatchIn(sent))
            // The unticked optional term 2 must still be sent, with isAgree 2.
            assertTrue(sent, Regex("\"termID\":2[^}]*\"isAgree\":2").containsMatchIn(sent))
        }
    }
}
