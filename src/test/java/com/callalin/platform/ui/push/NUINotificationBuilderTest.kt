/*
 * Feeds Firebase RemoteMessage objects to a created NUIBaseFcmMessagingServiceImpl and inspects
 * the notifications posted through the NotificationManager shadow. One test follows grouping: a
 * lone push posts no summary, a second push adds exactly one group summary, and a third leaves
 * that one summary in place. The other test checks which button actions appear, and that a style 4
 * push gets no actions and a separate group. A LocalServer answering 200 catches the service's
 * network calls.
 */
package com.callalin.platform.ui.push

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.os.Bundle
import android.os.Looper
import com.callalin.core.LocalServer
import com.callalin.core.Reply
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NUINotificationBuilderTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read returns the currently posted notifications.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    private fun awaitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * Builds the message from a Bundle with pushId, subject and a fixed body, plus any extra
     * string pairs such as buttons or style.
     */
    private fun push(pushId: String, subject: String, vararg extra: Pair<String, String>) = RemoteMessage(Bundle().apply {
        putString("pushId", pushId); putString("subject", subject); putString("body", "World")
        extra.forEach { (key, value) -> putString(key, value) }
    })

    /** Four buttons: a web link, one with no action, an app launch, another web link. */
    private val buttons = listOf("Event" to 3, "None" to 0, "Play" to 1, "More" to 3).joinToString(",", "[", "]") { (name, action) ->
        """{"name":"$name","actionInfo":{"action":$action,"actionType":2,"url":"https://example.org/$name"}}"""
    }

    @Test
    fun aSecondPushOfTheGroupAddsTheGroupSummaryAndLaterOnesKeepIt() {
        LocalServer { Reply(200) }.use {
            val service = Robolectric.buildService(NUIBaseFcmMessagingServiceImpl::class.java).create().get()
            service.onMessageReceived(push("7", "Hello"))
            awaitUntil { notifications.isNotEmpty() }
            // One push gives one notification and no group summary.
            assertEquals(0, notifications.count { it.flags and Notification.FLAG_GROUP_SUMMARY != 0 })

            service.onMessageReceived(push("8", "Again"))
            // Three notifications are expected: the two pushes plus the summary.
            awaitUntil { notifications.size == 3 }
            assertEquals(1, notifications.count { it.flags and Notification.FLAG_GROUP_SUMMARY != 0 })
            // All three share the package name as their group.
            assertEquals(setOf(app.packageName), notifications.map { it.group }.toSet())

            // A third keeps the group's one summary.
            service.onMessageReceived(push("9", "More"))
            awaitUntil { notifications.size == 4 }
            // Sleeps and drains again once the count is reached, so a late extra post would show
            // up in the checks that follow.
            Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle()
            assertEquals(4, notifications.size)
            assertEquals(1, notifications.count { it.flags and Notification.FLAG_GROUP_SUMMARY != 0 })
        }
    }

    @Test
    fun onlyDefinedActionsOfTheFirstThreeButtonsShowAndABannerHasNoneAndStaysOutOfTheGroup() {
        LocalServer { Reply(200) }.use {
            val service = Robolectric.buildService(NUIBaseFcmMessagingServiceImpl::class.java).create().get()
            service.onMessageReceived(push("7", "Buttons", "buttons" to buttons))
            awaitUntil { notifications.isNotEmpty() }
            // Of the first three buttons, None has action 0 and is dropped; More is the fourth and
            // is cut off, which leaves Event and Play.
            assertEquals(listOf("Event", "Play"), notifications[0].actions.map { it.title.toString() })

            service.onMessageReceived(push("8", "Banner", "buttons" to buttons, "style" to "4"))
            awaitUntil { notifications.size == 2 }
            Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle()
            // Found by its title, so the test does not depend on notification order.
            val banner = notifications.single { it.extras.getCharSequence(Notification.EXTRA_TITLE).toString() == "Banner" }
            assertEquals(0, banner.actions?.size ?: 0)
            // The banner's group is the package name plus the banner keyword, which keeps it apart
            // from the first push's group. No summary is added, so the count stays 2.
            assertEquals(app.packageName + NUINotificationManager.NOTIFICATION_BANNER_KEYWORD, banner.group)
            assertEquals(2, notifications.size)
        }
    }
}
