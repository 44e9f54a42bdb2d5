/*
 * Checks NUIWeb's web dialog under Robolectric: showWeb adds an NUIWebDialog under NUIWeb.TAG once
 * the main looper is idled, loads the page into its web view and shows the title in the header
 * bar. closeWeb removes the dialog and calls the close callback once with "web" and the CloseWeb
 * tag. A second test passes an openurl link to NUIWebViewClient and expects an activity started
 * with the decoded address.
 */
package com.callalin.platform.ui

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import androidx.databinding.DataBindingUtil
import com.callalin.platform.ui.databinding.NuiTopAppBarDataBinding
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.platform.ui.board.NUIWeb
import com.callalin.platform.ui.web.NUIWebDialog
import com.callalin.platform.ui.web.NUIWebInfo
import com.callalin.platform.ui.web.NUIWebViewClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NUIWebTest {
    @Test
    fun showsThePageInTheWebDialogAndReportsTheClose() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        NXToyCommonPreferenceController.getInstance().initialize(activity.applicationContext)
        val closes = mutableListOf<Pair<String, Int>>()
        val info = NUIWebInfo("http://localhost/notice").apply { title = "Notice" }

        NUIWeb.showWeb(activity, info, false) { name, tag -> closes.add(name to tag) }
        // Runs the pending fragment transaction so the dialog exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = activity.fragmentManager.findFragmentByTag(NUIWeb.TAG) as NUIWebDialog
        assertEquals("http://localhost/notice", shadowOf(dialog.currentWebView.webView).lastLoadedUrl)
        val root = dialog.dialog.window!!.decorView
        // not the legacy UI: the header bar shows the title, the web toolbar is hidden
        val header = root.findViewById<View>(R.id.headerToolbar)
        assertEquals(View.VISIBLE, header.visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.toolbar).visibility)
        assertEquals("Notice", DataBindingUtil.getBinding<NuiTopAppBarDataBinding>(header)!!.title.text.toString())

        NUIWeb.closeWeb(activity)
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(activity.fragmentManager.findFragmentByTag(NUIWeb.TAG))
        assertEquals(listOf("web" to NXToyRequestTag.CloseWeb.value), closes)
        // The dialog object keeps its web view reference after being removed.
        assertNotNull(dialog.currentWebView)
    }

    @Test
    fun anOpenUrlLinkOpensItsAddressAsGiven() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Uri.encode turns "%20" into "%2520", and the expected data still reads "%20", so the
        // link is decoded exactly once.
        val link = "toy://webview/openurl?url=" + android.net.Uri.encode("https://example.org/a%20b")

        // true means the client handles the link itself rather than loading it; the web view
        // argument is null.
        assertEquals(true, NUIWebViewClient(activity).shouldOverrideUrlLoading(null, link))
        assertEquals("https://example.org/a%20b", shadowOf(activity).nextStartedActivity.dataString)
    }
}
