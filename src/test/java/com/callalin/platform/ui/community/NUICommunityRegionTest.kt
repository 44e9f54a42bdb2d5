package com.callalin.platform.ui.community

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.widget.TextView
import com.callalin.core.LocalServer
import com.callalin.core.Reply
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.community.NXPCommunity
import com.callalin.platform.auth.NXPUpdatedUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NUICommunityRegionTest {
    private fun awaitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * Collects the text of every TextView under view, in child order. Containers add only their
     * children's text.
     */
    private fun texts(view: android.view.View): List<String> =
        if (view is android.view.ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.text?.toString())

    @Test
    fun theAlarmCountFindsTheCountrysCommunityOnceAndTheNextOpenAsksAboutTheRegionOnce() {
        LocalServer { exchange ->
            if (exchange.path.contains("new-record-num")) Reply(200, """{"result":{"newRecordNum":3}}""")
            else Reply(200, """{"communityId":77,"userTitle":"Lounge KR"}""")
        }.use { server ->
            NXToySessionManager.getInstance().onUpdateUser(
                NXPUpdatedUser.Builder().setUserId("1001").setType(NXToyLoginType.LoginTypeGuest.value).setNpToken("t").build())
            val counts = mutableListOf<Int>()
            // The first call has to find community 77 before it can ask for that community's
            // record count.
            NUICommunity.getCommunityAlarmInfo { count, error -> assertEquals(null, error); counts += count }
            awaitUntil { counts.size == 1 }
            NUICommunity.getCommunityAlarmInfo { count, _ -> counts += count }
            awaitUntil { counts.size == 2 }
            // Both calls answer with the server's count of 3.
            assertEquals(listOf(3, 3), counts)
            // Copies under the lock on received because the server thread may still be appending.
            // Query strings are cut so that only paths are compared.
            val paths = synchronized(server.received) { server.received.map { it.path.substringBefore('?') } }
            // The community lookup ran once across both calls, so its id was reused. The record
            // count is fetched on every call.
            assertEquals(1, paths.count { it.endsWith("/v1/community") })
            assertEquals(2, paths.count { it.endsWith("/v1/community/77/new-record-num") })

            // A community was seen before and the server offers no region list: opening asks first.
            assertFalse(NXPCommunity.getRegionChangeAlertShown())
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            NUICommunity.showCommunity(activity, null, null, null)
            awaitUntil { ShadowDialog.getLatestDialog() != null }
            assertTrue(NXPCommunity.getRegionChangeAlertShown())
            val alert = texts(ShadowDialog.getLatestDialog().window!!.decorView)
            // The alert names the community by its userTitle.
            assertTrue(alert.toString(), alert.any { it.contains("Lounge KR") })
        }
    }
}
