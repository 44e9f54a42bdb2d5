/*
 * Robolectric tests of the identity verification page opened through `showPage`, with the reported
 * keys and errors collected in lists. `open()` shows the page, idles the main looper so the dialog
 * fragment is committed, and finds the NUIWebDialog by its tag. One test answers as the page
 * would, through the JavaScript interface named ToyNative. The other closes the dialog without an
 * answer.
 */
package com.callalin.platform.ui

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.util.Base64
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.platform.ui.auth.iiv.NUIInsignIdentityVerification
import com.callalin.platform.ui.auth.iiv.NUIInsignIdentityVerificationInterface
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.web.NUIWebDialog
import org.junit.Assert.assertEquals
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
class NUIInsignIdentityVerificationTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val keys = mutableListOf<String>()
    private val errors = mutableListOf<NUIError>()

    private fun open(): NUIWebDialog {
        NXToyCommonPreferenceController.getInstance().initialize(activity.applicationContext)
        NUIInsignIdentityVerification().showPage(
            activity, NUIInsignIdentityVerification.Target.SELF, "state1", "token1",
            { keys.add(it) }, { errors.add(it) }
        )
        // Without this idle the fragment is not yet added, so the tag lookup returns null and the
        // cast throws.
        shadowOf(Looper.getMainLooper()).idle()
        return activity.fragmentManager.findFragmentByTag("NUIWebDialog") as NUIWebDialog
    }

    @Test
    fun thePageReportsTheVerificationKey() {
        val dialog = open()
        val web = shadowOf(dialog.currentWebView.webView)
        assertTrue(web.lastLoadedUrl.isNotEmpty())

        // The shadow WebView returns the object the dialog registered under this name, so calling
        // it acts like the page's script.
        val page = web.getJavascriptInterface("ToyNative") as NUIInsignIdentityVerificationInterface
        val data = """{"parameter":{"result":{"iivKey":"key-1"}}}"""
        // The page hands its JSON over Base64-encoded without line breaks; the key is read from
        // `parameter.result.iivKey`.
        page.successInsignService(Base64.encodeToString(data.toByteArray(), Base64.NO_WRAP))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("key-1"), keys)
        assertTrue(errors.isEmpty())
        // After a success the dialog is removed from the fragment manager.
        assertNull(activity.fragmentManager.findFragmentByTag("NUIWebDialog"))
    }

    @Test
    fun closingThePageIsAUserCancel() {
        val dialog = open()
        // Dismissing with no answer from the page is reported as a user cancel.
        dialog.dismiss()
        shadowOf(Looper.getMainLooper()).idle()

        // `single()` also proves the cancel is reported exactly once.
        assertEquals(AuthErrorCode.UserCancel.value, errors.single().code)
        assertTrue(keys.isEmpty())
    }
}
