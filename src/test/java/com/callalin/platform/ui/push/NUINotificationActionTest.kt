/*
 * Checks NUINotificationActionExecutor.handleAction for a web link button and an app launch
 * button, and follows the app launch case into NUIPush.onNewIntent. Started activities are read
 * back from the Robolectric application shadow, and the click acknowledgement is caught by a
 * LocalServer.
 */
package com.callalin.platform.ui.push

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import com.callalin.core.LocalServer
import com.callalin.core.Reply
import com.callalin.platform.ui.push.model.NUINotificationActionInfo
import com.callalin.platform.ui.push.model.NUINotificationButtonInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NUINotificationActionTest {
    /**
     * A getter, so each use returns the current test environment's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * pushId p1 is the value the acknowledgement must carry.
     */
    private val message = NUINotificationMessage(mapOf("pushId" to "p1", "subject" to "Hello", "body" to "World"))

    /**
     * Builds a button titled Open with the given action, a NotDefined action type and the url.
     */
    private fun button(action: NUINotificationActionInfo.Action, url: String) =
        NUINotificationButtonInfo("Open", NUINotificationActionInfo(action, NUINotificationActionInfo.ActionType.NotDefined, url))

    @Test
    fun aWebLinkButtonOpensThePage() {
        // A web link button must start an ACTION_VIEW intent with the url as its data.
        NUINotificationActionExecutor(app).handleAction(message, button(NUINotificationActionInfo.Action.WebLink, "https://example.org/event"))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://example.org/event", started.dataString)
    }

    @Test
    fun theAppLaunchButtonStartsTheAppWhoseStartAcknowledgesTheClick() {
        LocalServer { Reply(200) }.use { server ->
            // The manifest's launcher.
            val launcher = ComponentName(app, "io.lorralor.android.ui.SplashActivity")
            // The url is empty because an app launch starts the launcher component, not a page.
            NUINotificationActionExecutor(app).handleAction(message, button(NUINotificationActionInfo.Action.AppLaunch, ""))
            val started = shadowOf(app).nextStartedActivity
            assertEquals(launcher, started.component)

            // Handing the started intent back as a new intent is what sends the acknowledgement.
            NUIPush.getInstance().onNewIntent(app, started)
            val end = System.currentTimeMillis() + 10_000
            while (server.received.isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(5)
            }
            // single() proves exactly one request was sent; p1 may appear in either the body or
            // the path.
            val ack = server.received.single()
            assertTrue(String(ack.body) + ack.path, (String(ack.body) + ack.path).contains("p1"))
            // The click event bundle must be empty once onNewIntent has handled it.
            assertTrue(started.getBundleExtra("toy_push_click_event_extra")!!.isEmpty)
        }
    }
}
