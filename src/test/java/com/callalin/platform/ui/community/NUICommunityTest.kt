/*
 * Checks that NUICommunity.showCommunity, when the community request fails, first shows a popup
 * and reports the failure only after the user taps the popup's positive button. The server answers
 * the new record count and batch notice requests with success and the community path with whatever
 * reply the test passes in.
 */
package com.callalin.platform.ui.community

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.callalin.core.LocalServer
import com.callalin.core.Reply
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.platform.auth.NXPUpdatedUser
import com.callalin.platform.ui.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NUICommunityTest {
    private fun awaitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * Any other path gets an empty JSON object with status 200. The guest sign-in in also runs as
     * soon as the server is built, before the test body.
     */
    private fun server(communityReply: Reply) = LocalServer { exchange ->
        when {
            exchange.path.contains("new-record-num") -> Reply(200, """{"result":{"newRecordNum":3}}""")
            exchange.path.contains("batch-notice") -> Reply(200, """{"result":{"isExist":false}}""")
            exchange.path.contains("/v1/community") -> communityReply
            else -> Reply(200, "{}")
        }
    }.also {
        NXToySessionManager.getInstance().onUpdateUser(
            NXPUpdatedUser.Builder().setUserId("1001").setType(NXToyLoginType.LoginTypeGuest.value).setNpToken("t").build())
    }

    @Test
    fun aRestrictedCountryShowsComingSoonAndThenFails() {
        server(Reply(400, """{"errorCode":1,"errorText":"restricted"}""")).use {
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            var failed: NXPError? = null
            // Both success listeners are null; only the failure callback is observed.
            NUICommunity.showCommunity(activity, null, null) { failed = it }
            // Waits for a dialog to appear rather than for the failure, which must not come yet.
            awaitUntil { org.robolectric.shadows.ShadowDialog.getLatestDialog() != null }
            // The failure callback must not fire while the popup is up.
            assertEquals(null, failed)
            val popup = org.robolectric.shadows.ShadowDialog.getLatestDialog()
            popup.findViewById<android.widget.Button>(R.id.alert_btn_positive).performClick()
            // The click delivers the errorCode from the 400 body at once, with no further looper
            // drain.
            assertEquals(1, failed!!.errorCode)
        }
    }
}
