package com.callalin.platform.ui.board

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.callalin.core.LocalServer
import com.callalin.core.Reply
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.ui.model.NUIError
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
class NUIUserConsentTest {
    private fun awaitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun anAnswerAlreadyGivenIsReturnedWithoutThePopupAndAServerErrorIsReported() {
        val answered = """{"result":{"placement_code":"lobby","button_type":"2","agreement_status":2,"agreed_at":"2026-12-01T00:00:00Z"}}"""
        NXToySessionManager.getInstance().onUpdateToken(null, "np-token")
        LocalServer { Reply(200, answered) }.use { server ->
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            var state: Pair<Int, String>? = null
            NUIOperate.showUserConsentPopup(activity, "lobby", { status, at -> state = status to at }, null)
            awaitUntil { state != null }
            assertEquals(2 to "2026-12-01T00:00:00Z", state)
            assertNull(activity.fragmentManager.findFragmentByTag(NUIUserConsentDialog.TAG))
            val asked = server.received.single()
            assertTrue(asked.path, asked.path.contains("/contents/consent-popup/") && asked.path.contains("lobby"))
            assertEquals("Bearer np-token", asked.headers["authorization"])
        }
        LocalServer { Reply(500, """{"errorCode":5001,"errorText":"down"}""") }.use {
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            var failure: NUIError? = null
            NUIOperate.showUserConsentPopup(activity, "lobby", null) { failure = it }
            awaitUntil { failure != null }
            assertTrue(failure!!.code != 0)
            assertNull(activity.fragmentManager.findFragmentByTag(NUIUserConsentDialog.TAG))
        }
    }
}
