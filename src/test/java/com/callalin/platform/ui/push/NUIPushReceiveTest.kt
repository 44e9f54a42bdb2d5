package com.callalin.platform.ui.push

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import com.callalin.core.LocalServer
import com.callalin.core.Reply
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NUIPushReceiveTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    private fun awaitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    private fun push(pushId: String, subject: String) = RemoteMessage(Bundle().apply {
        putString("pushId", pushId); putString("subject", subject); putString("body", "World")
    })

    @Test
    fun receivedPushesAreShownAndASecondOneAddsTheGroupSummary() {
        LocalServer { Reply(200) }.use { server ->
            val service = Robolectric.buildService(NUIBaseFcmMessagingServiceImpl::class.java).create().get()
            service.onMessageReceived(push("7", "Hello"))
            awaitUntil { notifications.isNotEmpty() }
            assertEquals(listOf("Hello"), notifications.map { it.extras.getCharSequence(Notification.EXTRA_TITLE).toString() })
            awaitUntil { server.received.isNotEmpty() }
            assertTrue(server.received.any { (String(it.body) + it.path).contains("7") })

            service.onMessageReceived(push("8", "Again"))
            awaitUntil { notifications.size == 3 }
            assertEquals(1, notifications.count { it.flags and Notification.FLAG_GROUP_SUMMARY != 0 })
            assertEquals(setOf(app.packageName), notifications.map { it.group }.toSet())
        }
    }

    @Test
    fun whileActivityDetectionDelaysPushesAPushIsHeldUntilItsTimeoutAlarm() {
        LocalServer { Reply(200) }.use {
            shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
            val preference = NUIUserActivitySharedPreference(app).apply {
                enableActivityDetection = true; requestActivityDetectionResult = true; grantedActivityDetection = true
            }
            val service = Robolectric.buildService(NUIBaseFcmMessagingServiceImpl::class.java).create().get()
            service.onMessageReceived(push("9", "Later"))
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(notifications.isEmpty())
            assertEquals(setOf("9"), preference.pushInfoList.keys)
            assertEquals(1, shadowOf(app.getSystemService(android.app.AlarmManager::class.java)).scheduledAlarms.size)

            // The alarm's broadcast releases the push, once.
            NUIUserActivityDetection().onReceive(app, Intent().putExtra("pushId", "9"))
            NUIUserActivityDetection().onReceive(app, Intent().putExtra("pushId", "9"))
            awaitUntil { notifications.isNotEmpty() }
            Thread.sleep(200); shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf("Later"), notifications.map { it.extras.getCharSequence(Notification.EXTRA_TITLE).toString() })
            assertTrue(preference.pushInfoList.isEmpty())
        }
    }
}
