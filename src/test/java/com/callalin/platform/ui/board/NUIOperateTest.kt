/*
 * Checks NUIOperate.showUserConsentPopup against a LocalServer in two cases: the server reports
 * the consent as already given, or it answers with an error status. Each case signs in a guest
 * with np token t, builds a bare Activity, then drains the main looper until the success or error
 * callback fires.
 */
package com.callalin.platform.ui.board

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.callalin.core.LocalServer
import com.callalin.core.Reply
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.auth.NXPUpdatedUser
import com.callalin.platform.ui.model.NUIError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NUIOperateTest {
    /**
     * Drains the main looper in short steps until done holds or ten seconds pass, returning either
     * way.
     */
    private fun awaitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * Signs in a guest whose np token t is expected back as the Bearer authorization header.
     */
    private fun signIn() = NXToySessionManager.getInstance().onUpdateUser(
        NXPUpdatedUser.Builder().setUserId("1001").setType(NXToyLoginType.LoginTypeGuest.value).setNpToken("t").build())

    @Test
    fun aConsentAlreadyGivenIsAnsweredWithoutShowingThePopup() {
        LocalServer { Reply(200, """{"result":{"placement_code":"p1","agreement_status":1,"agreed_at":"2026-12-01T00:00:00Z"}}""") }.use { server ->
            signIn()
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            var state: Pair<Int, String>? = null
            NUIOperate.showUserConsentPopup(activity, "p1", { status, agreedAt -> state = status to agreedAt }, null)
            awaitUntil { state != null }
            // The status and timestamp from the reply reach the callback unchanged.
            assertEquals(1 to "2026-12-01T00:00:00Z", state)
            // single() also proves that exactly one request went out, and it names the placement.
            val request = server.received.single()
            assertTrue(request.path, request.path.contains("consent-popup") && request.path.contains("p1"))
            assertEquals("Bearer t", request.headers["authorization"])
            // No fragment was added, so no popup was shown for an already given consent.
            assertTrue(activity.fragmentManager.fragments.isEmpty())
        }
    }

    @Test
    fun aFailedPopupRequestReportsTheServersError() {
        LocalServer { Reply(400, """{"errorCode":3001,"errorText":"no placement","errorDetail":""}""") }.use {
            signIn()
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            var error: NUIError? = null
            NUIOperate.showUserConsentPopup(activity, "p2", null) { error = it }
            awaitUntil { error != null }
            // Code and message come from the 400 body's errorCode and errorText, not from the HTTP
            // status.
            assertEquals(3001, error!!.code)
            assertEquals("no placement", error!!.message)
        }
    }
}
