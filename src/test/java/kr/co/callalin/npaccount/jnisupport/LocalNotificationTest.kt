/*
 * Hands the JNI bridge a JSON list of local notifications, waits for them to be posted, then
 * cancels one by id and checks that the other stays. Notifications are read from Robolectric's
 * shadow NotificationManager by the notificationID each entry gave.
 */
package kr.co.callalin.npaccount.jnisupport

import android.app.Activity
import android.app.NotificationManager
import kr.co.callalin.npaccount.NPAccount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The host engine posts its own notifications through the bridge and cancels them by the ids it gave. */
@RunWith(RobolectricTestRunner::class)
class LocalNotificationTest {
    @Test
    fun engineNotificationsAreShownAndCancelledById() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val account = NPAccount.getInstance(activity)
        val manager = shadowOf(activity.getSystemService(NotificationManager::class.java))

        // Two notifications, with ids 7 and 8; the second has no body.
        NPAccountJNISupport.dispatchLocalPushList(account, activity,
            """[{"notificationID":7,"subject":"Energy full","body":"Come back"},{"notificationID":8,"subject":"Daily reward"}]""")
        // Posting may finish only after the call returns, so the loop idles the main looper until
        // both ids are posted, up to 10 seconds.
        val end = System.currentTimeMillis() + 10_000
        while ((manager.getNotification(7) == null || manager.getNotification(8) == null) && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertEquals("Energy full", shadowOf(manager.getNotification(7)).contentTitle.toString())

        // Cancelling [7] must remove only that id; 8 stays posted.
        NPAccountJNISupport.cancelLocalPushList(account, activity, "[7]")
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(manager.getNotification(7) == null)
        assertEquals("Daily reward", shadowOf(manager.getNotification(8)).contentTitle.toString())
    }
}
