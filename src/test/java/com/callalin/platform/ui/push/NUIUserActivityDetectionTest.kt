/*
 * Tests how NUIBaseFcmMessagingServiceImpl holds pushes while activity detection is on. With the
 * permission granted and the three NUIUserActivitySharedPreference flags set, an incoming message
 * is parked in pushInfoList under its pushId, and an alarm carrying that pushId is scheduled.
 * NUIUserActivityDetection's receiver later posts the notification, clears the entry and sends an
 * ack to the LocalServer. Without the flags the notification is posted at once and nothing is
 * parked.
 */
package com.callalin.platform.ui.push

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import com.callalin.core.LocalServer
import com.callalin.core.Reply
import com.callalin.core.session.NXToySessionManager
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
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NUIUserActivityDetectionTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Polls for up to 10 seconds of wall time and idles the main looper each turn; on timeout it
     * returns silently and leaves the failure to the asserts.
     */
    private fun awaitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * A data-only message; its pushId is the key under which the push is held, scheduled and
     * acknowledged.
     */
    private fun message(pushId: String) = RemoteMessage.Builder("sender").setMessageId("m-$pushId")
        .setData(mapOf("pushId" to pushId, "subject" to "Raid tonight", "body" to "Join at nine")).build()

    @Test
    fun aPushHeldWhileTheUserIsBusyIsShownAtItsTimeoutAndAcknowledged() {
        LocalServer { Reply(200) }.use { server ->
            NXToySessionManager.getInstance().onUpdateToken(null, "np-token")
            shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
            val preference = NUIUserActivitySharedPreference(app).apply {
                enableActivityDetection = true
                requestActivityDetectionResult = true
                grantedActivityDetection = true
            }
            // The shadow exposes every notification posted, so the tests can check that none
            // appeared while the push was held.
            val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

            Robolectric.setupService(NUIBaseFcmMessagingServiceImpl::class.java).onMessageReceived(message("7"))
            assertEquals(setOf("7"), preference.pushInfoList.keys)
            // The push is held and not shown while detection is on.
            assertEquals(0, notifications.allNotifications.size)

            // Delivers by hand the intent the alarm would fire, with the same pushId extra.
            NUIUserActivityDetection().onReceive(app, Intent().putExtra("pushId", "7"))
            // The ack is sent off the main thread, so the test waits for both the notification and
            // the request. received is read under its lock because the server adds to it from its
            // own thread.
            awaitUntil { notifications.allNotifications.isNotEmpty() && synchronized(server.received) { server.received.isNotEmpty() } }
            assertEquals("Raid tonight", notifications.allNotifications[0].extras.getCharSequence(Notification.EXTRA_TITLE).toString())
            // Once shown, the push no longer waits in the preference list.
            assertTrue(preference.pushInfoList.isEmpty())
            // The receive event's ack names the push that was held.
            val ack = synchronized(server.received) { String(server.received.first().body) }
            assertTrue(ack, ack.contains("\"pushId\":\"7\""))
        }
    }

    @Test
    fun aHeldPushTimesOutAnHourAfterItArrived() {
        LocalServer { Reply(200) }.use {
            shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
            NUIUserActivitySharedPreference(app).apply {
                enableActivityDetection = true
                requestActivityDetectionResult = true
                grantedActivityDetection = true
            }
            val received = System.currentTimeMillis()
            Robolectric.setupService(NUIBaseFcmMessagingServiceImpl::class.java).onMessageReceived(message("7"))

            val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
                .single { shadowOf(it.operation).savedIntent.getStringExtra("pushId") == "7" }
            // toMinutes truncates: 3,600,000 ms gives 60 and 3,599,999 ms gives 59. The range
            // therefore accepts a trigger at the hour however the two clock reads fall.
            val minutes = TimeUnit.MILLISECONDS.toMinutes(alarm.triggerAtTime - received)
            assertTrue("$minutes", minutes in 59..60)
        }
    }

    @Test
    fun withoutActivityDetectionAPushIsShownAtOnce() {
        LocalServer { Reply(200) }.use {
            // No preference flags are set here, so detection is off.
            val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
            Robolectric.setupService(NUIBaseFcmMessagingServiceImpl::class.java).onMessageReceived(message("8"))
            awaitUntil { notifications.allNotifications.isNotEmpty() }
            assertEquals("Join at nine", notifications.allNotifications[0].extras.getCharSequence(Notification.EXTRA_TEXT).toString())
            // A push shown at once is never parked in the preference list.
            assertTrue(NUIUserActivitySharedPreference(app).pushInfoList.isEmpty())
        }
    }
}
